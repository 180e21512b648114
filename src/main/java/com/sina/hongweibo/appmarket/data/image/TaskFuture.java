/*
 * FutureTask that remembers its AsyncImageTask, letting the rejection handler find the owner of a
 * queued Runnable.
 */
package com.sina.hongweibo.appmarket.data.image;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask {
	public AsyncImageTask task;
	
	@SuppressWarnings("unchecked")
	public TaskFuture(Callable callable,AsyncImageTask task){
		 super(callable);
		 this.task = task;
	}
}
