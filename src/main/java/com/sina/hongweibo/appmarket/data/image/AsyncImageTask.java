/*
 * Runs image work on a small shared thread pool and reports back through a static Handler, as a
 * task that may run only once. execute moves the task from PENDING to RUNNING, calls onPreExecute
 * on the caller's thread, stores the arguments on its TaskCallable and submits its future. The
 * callable then calls doInBackground on a pool thread. TaskHandler turns message 1 into a finish
 * call and message 2 into onCancelled. finish calls onPostExecute before it marks the task
 * FINISHED.
 */
package com.sina.hongweibo.appmarket.data.image;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncImageTask {
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(15);
	private static final ThreadFactory threadFactory = new NamedThreadFactory();
	/**
	 * Two core threads, at most three, and idle extra threads stop after 20 seconds. An extra
	 * thread starts only once the 15-slot queue is full: with every task slow, tasks 1–2 start
	 * threads, 3–17 wait, 18 starts the third thread and 19 goes to RejectedTaskHandler.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2,3,20,TimeUnit.SECONDS,workQueue,threadFactory,new RejectedTaskHandler());
	/**
	 * Shared by every task. As an Android Handler made with no arguments, it is bound to the
	 * looper of the thread that first initialises this class, so finish and onCancelled run there.
	 */
	static final TaskHandler handler = new TaskHandler();
	
	private volatile TaskStatus status = TaskStatus.PENDING;
	private boolean cancelled = false;
	private final WorkerTask worker = new TaskCallable(this);
	private final TaskFuture task = new WorkerFuture(this,worker,this);
	
	protected void onPreExecute() {}
	protected void onPostExecute(Object result) {}
	protected void onCancelled() {}
	protected abstract Object doInBackground(Object[] params);
	
	public final boolean isCancelled(){
		return cancelled;
	}
	
	
	/**
	 * The field is set first so finish drops any later result. A future still waiting in the queue
	 * is pulled out so it never runs, and onCancelled is called at once. Otherwise
	 * FutureTask.cancel decides, and it returns false if the work already completed.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
        boolean cancelled;
        if (workQueue.remove(task)) { // 尚未运行
            cancelled = true;
            onCancelled();
        } else
            cancelled = task.cancel(mayInterruptIfRunning);
         return cancelled;
	}

	
	/**
	 * Allowed only from PENDING, so a task runs at most once. The parameters are stored on the
	 * worker before submission so that call sees them.
	 */
	public final AsyncImageTask execute(Object... params) {
        if (status != TaskStatus.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                	break;
            }
        }

        status = TaskStatus.RUNNING;

        onPreExecute();

        worker.params = params;
        executor.execute(task);
        return this;
    }
	
	/**
	 * A cancelled task gets null in onPostExecute; status becomes FINISHED only after that hook
	 * returns.
	 */
	void finish(Object result) {
        Object r = result;
        if (isCancelled()) 
            r = null;
        
        onPostExecute(r);
        status = TaskStatus.FINISHED;
    }
	
}
