/*
 * A ResultTask that, on a background thread, asks the network engine to report one package name
 * using the current app config. It gets its context from the UserStatistics instance that created
 * it. It returns null whether the report was skipped, sent or failed.
 */
package com.sina.hongweibo.appmarket.util;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.ResultTask;
import com.sina.hongweibo.appmarket.task.TaskResult;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;

class ReportStatisticsTask extends ResultTask{
	final UserStatistics host;
	final String packageName;
	
	ReportStatisticsTask(UserStatistics host,String packageName){
		this.host=host;
		this.packageName=packageName;
		
	}
	
	@Override
	protected Object doInBackground(Object[] aparams) 
	{
		return reportStatistics((ParamMap[])aparams);
	}

	protected TaskResult reportStatistics(ParamMap...params){
		try {
			// Without a current config nothing is sent.
			if (AppState.currentConfig == null)return null;
			// Network, request and server exceptions are caught and dropped, so a failed report
			// leaves no trace.
			NetEngineFactory.getInstance(host.context).fetchWeiboSendResult7(AppState.currentConfig,packageName,0.0,0.0,"","","","","",false,false,null,null);
		} catch (NetworkException e) {
		} catch (RequestException e) {
		} catch (ServerException e) {
		}
		return null;
	}

	
	
}
