package com.sina.hongweibo.net;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;

/**
 * A user's profile and its picture, fetched through the engine.
 */
public class RequestManager {
	private static RequestManager instance;
	private final Context context;

	private RequestManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	public UserInfo getUserInfo(AccountInfo account, String uid, String nick) {
		return NetEngineFactory.getInstance(context).fetchUserInfo(account, uid, nick);
	}

	/** Saves the picture into the folder; returns its local path. */
	public String downloadImage(String url, String dir) {
		return NetEngineFactory.getInstance(context).downloadFile(url, dir);
	}
}
