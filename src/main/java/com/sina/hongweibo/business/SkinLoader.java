/*
 * Loads the skin item list through UserInfoSource wrapped in a FileCacheDataSource at
 * skinCacheDir, passing the context and user under the keys "context" and "user". useCache is
 * handed to the cache source as is. Each checked exception is logged and rethrown unchanged.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.UserInfoSource;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ItemListResult;
import com.sina.hongweibo.util.AppUtils;

public class SkinLoader{

	/**
	 * Public static and mutable, so changing it moves the cache for every later load.
	 */
	public static String skinCacheDir = "/skin_cache";
	
	public ItemListResult loadSkin(Context runningContext, AccountInfo currentUser,
			boolean useCache) throws NetworkException, NetworkException2,
			ServerException {
		
		String cache = skinCacheDir;
		
		DataParams data = new DataParams();
		data.put("context", runningContext);
		data.put("user", currentUser);
		UserInfoSource skinDataSource = new UserInfoSource();
		// Built before the try, so only failures from load are logged.
		FileCacheDataSource cacheDataSource = new FileCacheDataSource(runningContext, skinDataSource, cache, useCache, 2);
		
		try {
			return (ItemListResult) cacheDataSource.load(data);
		} catch (NetworkException e) {
			AppUtils.logException(e);
			throw e;
		} catch (NetworkException2 e) {
			AppUtils.logException(e);
			throw e;
		} catch (ServerException e) {
			AppUtils.logException(e);
			throw e;
		}
	}
}
