package com.sina.hongweibo;

/**
 * The counts shown on the account card of the contact lists: follows, fans and posts.
 */
public class UserCounts {
	private final int fansCount;
	private final int weiboCount;
	private final int followCount;
	private final boolean removeMode;

	public UserCounts() {
		this(0, 0, 0, false);
	}

	public UserCounts(int fansCount, int weiboCount, int followCount, boolean removeMode) {
		this.fansCount = fansCount;
		this.weiboCount = weiboCount;
		this.followCount = followCount;
		this.removeMode = removeMode;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getWeiboCount() {
		return weiboCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public boolean isRemoveMode() {
		return removeMode;
	}
}
