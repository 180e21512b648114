package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.InterestDataSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ItemList;

/**
 * The interest items of the account, kept in a file per account; with cacheAllowed the kept copy
 * is used when there is one.
 */
public class InterestManager {

	public ItemList loadInterest(Context context, AccountInfo user, boolean cacheAllowed) {
		DataParams data = new DataParams();
		data.put("interestcontext", context);
		data.put("interestuser", user);
		FileCacheDataSource cacheDataSource = new FileCacheDataSource(context, new InterestDataSource(),
				"/interest_cache" + user.uid, cacheAllowed, 2);
		return (ItemList) cacheDataSource.load(data);
	}
}
