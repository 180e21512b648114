/*
 * Logs in through the network layer. login reads the Context, username, password and a PageInfo
 * access code from DataParams under the "user…" keys, gets a ContactsSession for that Context and
 * returns the AccountInfo it produces; load simply forwards to login.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class LoginSource implements DataSource {

	public LoginSource() {
		super();
	}

	@Override
	public Object load(DataParams params) {
		return login(params);
	}
	
	public AccountInfo login(DataParams params) {
		Context context = (Context) params.get("usercontext");
		String username = (String) params.get("userusername");
		String password = (String) params.get("userpassword");
		PageInfo accessCode = (PageInfo) params.get("useraccesscode");
		
		ContactsSession contactsSession = NetEngineFactory.getInstance(context);
		AccountInfo result = contactsSession.login(username, password, accessCode);
		return result;
	}

}
