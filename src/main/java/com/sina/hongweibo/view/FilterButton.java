package com.sina.hongweibo.view;

/**
 * One filter tab: its icon, its label text and the filter number kept as the tab's tag.
 */
public class FilterButton {
	public final int iconRes;
	public final int label;
	public final int tag;

	public FilterButton(int iconRes, int label, int tag) {
		this.iconRes = iconRes;
		this.label = label;
		this.tag = tag;
	}
}
