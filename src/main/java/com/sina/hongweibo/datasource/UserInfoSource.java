/*
 * load gets a ContactsSession for the Context under "context" and returns its fetchItemListResult
 * for the account under "user", passing the Context along as well.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class UserInfoSource implements DataSource {

	@Override
	public Object load(DataParams params) {

		Context context = (Context) params.get("context");
		AccountInfo account = (AccountInfo) params.get("user");
		ContactsSession contactsSession = NetEngineFactory
				.getInstance(context);

		return contactsSession.fetchItemListResult(context, account);
	}

}
