package com.sina.hongweibo.cache;

import android.content.Context;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;

/**
 * The locally kept users of an account: a profile screen reads its user from them first and
 * records the user it showed.
 */
public class AvatarHelper {
	private static AvatarHelper instance;
	private final Context context;

	private AvatarHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AvatarHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AvatarHelper(context);
		}
		return instance;
	}

	/** The kept user with this uid or nickname, or null. */
	public UserInfo findDraft(Context context, AccountInfo account, String uid, String nick) {
		return BusinessFacade.getInstance(this.context).findDraft(context, account, uid, nick);
	}

	/** Records the user among the account's recent users. */
	public boolean deleteDraft(Context context, AccountInfo account, UserInfo user) {
		return BusinessFacade.getInstance(this.context).saveRecentUser(context, account, user);
	}
}
