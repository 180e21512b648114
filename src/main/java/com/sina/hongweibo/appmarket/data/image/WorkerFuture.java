package com.sina.hongweibo.appmarket.data.image;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Future of one AsyncImageTask: once the work is done, hands its result (what 1) or its
 * cancellation (what 2) to the task's handler.
 */
class WorkerFuture extends TaskFuture {
	final AsyncImageTask owner;

	WorkerFuture(AsyncImageTask owner, Callable worker, AsyncImageTask task) {
		super(worker, task);
		this.owner = owner;
	}

	@Override
	protected void done() {
		Object result = null;
		try {
			result = get();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			AsyncImageTask.handler.obtainMessage(2, new TaskMessage(owner, (Object[]) null)).sendToTarget();
			return;
		}
		AsyncImageTask.handler.obtainMessage(1, new TaskMessage(owner, result)).sendToTarget();
	}
}
