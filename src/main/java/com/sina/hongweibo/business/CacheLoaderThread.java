/*
 * Runs a search fetch on its own thread: it asks the business facade for search results with the
 * current config, stores them in the holder's data field, then runs the given task. If a network
 * or server exception is thrown, it is logged and the task does not run.
 */
package com.sina.hongweibo.business;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.util.AppUtils;

class CacheLoaderThread extends Thread
{
	final Runnable task;
	final UnreadCounter holder;
	
	CacheLoaderThread(UnreadCounter source , Runnable finalTask)
	{
		holder = source;
		task = finalTask;
	}
	
	@Override
	public void run()
	{
		try
		{
			BusinessFacade facade = BusinessFacade.getInstance(holder.context);
			holder.data = facade.getSearchResult(AppConfig.currentConfig, true);
			task.run();
		}
		catch(NetworkException ne)
		{
			AppUtils.logError(ne);
		}
		catch(NetworkException2 ne2)
		{
			AppUtils.logError(ne2);
		}
		catch(ServerException se)
		{
			AppUtils.logError(se);
		}
	}
}
