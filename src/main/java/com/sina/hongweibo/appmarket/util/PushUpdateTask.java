/*
 * Background job that posts the list of installed packages, the user id and the device id to the
 * update-check endpoint, parses the reply with UpdateParser and hands it to the caller's listener.
 * PushManager.checkUpdateAsync runs it on its own thread, and it reads the context that
 * PushManager.getInstance stored.
 */
package com.sina.hongweibo.appmarket.util;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.appmarket.parser.UpdateParser;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.task.ResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class PushUpdateTask implements Runnable {

	final PushManager manager;
	final ResultListener callback;

	PushUpdateTask(PushManager manager, ResultListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void run() {
		RequestTask t;
		try {
			// Marked before anything else so isUpdateInProgress is true as soon as the job starts;
			// nothing in this job resets it.
			manager.updateInProgress = true;
			t = new RequestTask(PushManager.appContext, new UpdateParser());
			t.setListener(callback);

			ArrayList apps = PackageUtil
					.loadInstalledApps(PushManager.appContext, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("apps", AppUtils
					.toPackageJson(apps)));

			// With no current config the uid parameter is sent empty rather than omitted.
			String uid = (AppState.currentConfig == null ? ""
					: AppState.currentConfig.uid);

			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("IMEI",
					PackageUtil.getDeviceId(PushManager.appContext)));

			LogUtil.debug("UpdateAndPushTask", AppUtils.toPackageJson(apps));

			ParamMap param = new ParamMap();
			param.put("url", "https://api.appmarket.example/sdk/updatechk.php");
			param.put("httpmethod", "POST");
			t.setParams(params);
			t.execute(param);
		} catch (RejectedExecutionException e) {
			// If the executor rejects the task, the listener receives null instead of a result.
			callback.onResult(null);
			return;
		}
	}
}
