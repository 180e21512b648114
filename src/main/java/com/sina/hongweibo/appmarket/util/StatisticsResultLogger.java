/*
 * Receives a finished task's result and writes its code and data to the debug log under the
 * UserStatistics tag.
 */
package com.sina.hongweibo.appmarket.util;

import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;

class StatisticsResultLogger implements ResultListener{
	final UserStatistics host;
	StatisticsResultLogger(UserStatistics host){
		this.host=host;
	}
	@Override
	public void onResult(TaskResult result) {
		// Results without data are not logged; result itself must not be null.
		if (result.data!=null)
			LogUtil.debug("UserStatistics","code:"+result.code+" ret:"+result.data.toString());
	}
	
}
