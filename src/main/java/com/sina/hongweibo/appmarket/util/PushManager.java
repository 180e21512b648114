/*
 * Process-wide singleton that starts two server requests. sendPush fetches a notice with a GET
 * that carries the channel code. checkUpdateAsync runs a PushUpdateTask on a new thread to post
 * the installed apps. Both requests use the context stored by getInstance, and the two flags
 * record only that a request was started; the setters are how callers clear them.
 */
package com.sina.hongweibo.appmarket.util;

import android.content.Context;

import com.sina.hongweibo.appmarket.parser.NoticeParser;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.util.Constants;

import java.util.concurrent.RejectedExecutionException;

public class PushManager {

	private static PushManager instance;

	static Context appContext;

	private PushManager() {
	}

	/**
	 * Each call overwrites the shared context, so requests use the context passed most recently;
	 * getInstance must run before either request method.
	 */
	public static synchronized PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager();
		}

		PushManager.appContext = context;
		return instance;
	}

	boolean updateInProgress = false;

	private boolean pushSent = false;

	public void sendPush(ResultListener callback) {
		RequestTask t;
		try {
			// The flag is set before the request is built, so it stays true even when the executor
			// rejects the task.
			pushSent = true;
			t = new RequestTask(appContext, new NoticeParser());
			t.setListener(callback);

			String url = String.format(
					"http://api.appmarket.example/sdk/push.php?wm=%s",
					Constants.channelCode);

			ParamMap param = new ParamMap();
			param.put("url", url);
			param.put("httpmethod", "GET");

			t.execute(param);
		} catch (RejectedExecutionException e) {
			// A rejected task is reported to the listener as a null result.
			callback.onResult(null);
			return;
		}
	}

	public void checkUpdateAsync(ResultListener callback) {
		PushUpdateTask pt = new PushUpdateTask(this, callback);

		new Thread(pt).start();
	}

	public boolean isUpdateInProgress() {
		return updateInProgress;
	}

	public boolean isPushSent() {
		return pushSent;
	}

	public void setUpdateInProgress(boolean ui) {
		updateInProgress = ui;
	}

	public void setPushSent(boolean ps) {
		pushSent = ps;
	}
}
