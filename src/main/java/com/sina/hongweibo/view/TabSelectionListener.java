package com.sina.hongweibo.view;

public interface TabSelectionListener{

	/**
	 * Receives the tab and its new checked state.
	 */
	public void onTabChanged(TabView tab, boolean checked);
}
