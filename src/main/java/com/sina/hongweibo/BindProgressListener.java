/*
 * Passes bind progress from the background task to the UI thread by posting notifier runnables to
 * a handler on the activity's main looper.
 */
package com.sina.hongweibo;

import android.os.Handler;

import com.sina.hongweibo.net.EmptyProgressListener;

class BindProgressListener extends EmptyProgressListener {
	private Handler handler;
	/**
	 * Set by BindTask when export ends, so ProgressNotifier maps later progress onto the upper
	 * half of the bar.
	 */
	public boolean secondPhase = false;
	public boolean done = false;
	final BindTask task;

	BindProgressListener(BindTask bindTask) {
		super();
		this.task = bindTask;
		this.handler = new WorkerHandler(this,
				this.task.activity.getMainLooper());
	}

	public void onStart(Object state) {
		this.handler.post(new CompleteNotifier(this));
	}

	public void onProgress(float progress) {
		this.handler.post(new ProgressNotifier(this, progress));
	}

}
