/*
 * Handles the reply to a download record posted by UserStatistics.recordDownload. When the reply
 * carries parsed data, the task reports success and the parsed app has id 1, it asks the
 * UserStatistics it was given to send a weibo for that app's category.
 */
package com.sina.hongweibo.appmarket.util;

import com.sina.hongweibo.appmarket.data.AppInfo2;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;

class DownloadResultCallback implements ResultListener {

	final UserStatistics statistics;

	DownloadResultCallback(UserStatistics statistics) {
		this.statistics = statistics;
	}

	@Override
	public void onResult(TaskResult result) {
		if (result.data != null) {
			// the task's extra holds the isweibo flag of the recorded download
			boolean good = (Boolean) ((RequestTask) result.task)
					.isSuccessful();

			if (good) {
				AppInfo2 info = (AppInfo2) result.data;
				if (info.getAppId() == 1) {
					statistics.sendWeibo(info.getCategory());
				}
			}

		}
	}	
}
