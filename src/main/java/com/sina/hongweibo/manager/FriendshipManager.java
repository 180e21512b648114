package com.sina.hongweibo.manager;

import android.content.Context;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserInfo;

/**
 * Following and fans from the ranking lists, through the business facade.
 */
public class FriendshipManager {
	private static FriendshipManager instance;
	private final Context context;

	private FriendshipManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FriendshipManager getInstance(Context context) {
		if (instance == null) {
			instance = new FriendshipManager(context);
		}
		return instance;
	}

	public boolean follow(Context context, AccountInfo account, UserInfo user, PageInfo verification) {
		return BusinessFacade.getInstance(this.context).addFanUser(context, account, user, verification);
	}

	public boolean unfollow(Context context, AccountInfo account, String uid) {
		return BusinessFacade.getInstance(this.context).reportComment(context, account, uid);
	}

	/** Removes the user from the account's fans. */
	public boolean removeFollower(Context context, AccountInfo account, String uid) {
		return BusinessFacade.getInstance(this.context).likeComment(context, account, uid);
	}
}
