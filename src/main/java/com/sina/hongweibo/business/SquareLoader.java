/*
 * Loads the square tab's SearchResult through SquareDataSource wrapped in a FileCacheDataSource at
 * "/square_v4_cache", with the context and user as the only parameters. Its checked exceptions
 * pass straight to the caller without being logged.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.SquareDataSource;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.SearchResult;

/**
 * 广场tab的数据加载
 */
public class SquareLoader {
	public SearchResult loadSquare(Context context, AccountInfo user, boolean cacheAllowed) throws NetworkException, NetworkException2, ServerException {
		DataParams data = new DataParams();
		data.put("square_context", context);
		data.put("square_user", user);
		SquareDataSource squareDataSource = new SquareDataSource();
		
		// cacheAllowed is passed straight through as the cache flag.
		FileCacheDataSource cacheDataSource = new FileCacheDataSource(context, squareDataSource, "/square_v4_cache", cacheAllowed, 2);
		
		return (SearchResult) cacheDataSource.load(data);
	}
}
