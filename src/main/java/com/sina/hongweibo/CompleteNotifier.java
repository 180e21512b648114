/*
 * Runnable posted when binding starts; on the UI thread it calls onCancel on the task's
 * LoadCallback.
 */
package com.sina.hongweibo;

class CompleteNotifier implements Runnable {
	final BindProgressListener worker;

	CompleteNotifier(BindProgressListener worker) {
		this.worker = worker;
	}

	public void run() {
		this.worker.task.listener.onCancel();
	}
}
