package com.sina.hongweibo.view;

/**
 * How a post card shows its post: the read mode (which pictures), whether remark names stand for
 * nicknames, and whether the portrait shows.
 */
public class CardConfig {
	public final int readMode;
	public final boolean showRemark;
	public final boolean showPortrait;

	/** inList: the card sits in a list; every caller passes true. */
	public CardConfig(boolean inList, int readMode, boolean showRemark) {
		this(inList, readMode, showRemark, true);
	}

	public CardConfig(boolean inList, int readMode, boolean showRemark, boolean showPortrait) {
		this.readMode = readMode;
		this.showRemark = showRemark;
		this.showPortrait = showPortrait;
	}
}
