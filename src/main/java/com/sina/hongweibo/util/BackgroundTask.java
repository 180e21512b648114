package com.sina.hongweibo.util;

import android.os.AsyncTask;

/**
 * An AsyncTask that can run on the shared thread pool, so that image and page loads do not wait
 * for one another on the serial executor.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public final BackgroundTask<Params, Progress, Result> executeTask(Params... params) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		return this;
	}

	public final BackgroundTask<Params, Progress, Result> start(Params... params) {
		return executeTask(params);
	}
}
