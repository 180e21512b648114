/*
 * Listener for the active-user upload in UserStatistics.recordActiveUser; it only logs the result
 * code and the parsed reply, and it ignores replies without data.
 */
package com.sina.hongweibo.appmarket.util;

import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;

class UploadResultCallback implements ResultListener {

	final UserStatistics statistics;

	UploadResultCallback(UserStatistics s) {
		this.statistics = s;
	}

	@Override
	public void onResult(TaskResult result) {
		if (result.data != null) {
			LogUtil.debug("UserStatistics", "code:" + result.code + " ret:"
					+ result.data.toString());
		}
	}
}
