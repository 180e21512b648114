package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.LoginSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.net.NetEngineFactory;

/**
 * Signs an account in and checks a stored one again.
 */
public class UserManager {

	/** Signs in by name and password; accessCode answers a verification the server asked for. */
	public AccountInfo login(String username, String password, Context context, PageInfo accessCode) {
		DataParams params = new DataParams();
		params.put("usercontext", context);
		params.put("userusername", username);
		params.put("userpassword", password);
		params.put("useraccesscode", accessCode);
		return new LoginSource().login(params);
	}

	/** The stored account checked again by the server, with a fresh session. */
	public AccountInfo refreshUser(AccountInfo account, Context context) {
		return NetEngineFactory.getInstance(context).fetchAccountInfo(account);
	}
}
