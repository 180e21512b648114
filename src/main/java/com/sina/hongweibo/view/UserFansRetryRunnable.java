/*
 * Reruns a finished UserFansFollowTask's action and user in a new task, since an AsyncTask
 * executes only once.
 */
package com.sina.hongweibo.view;

class UserFansRetryRunnable implements Runnable {
	final UserFansFollowTask task;

	UserFansRetryRunnable(UserFansFollowTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		new UserFansFollowTask(this.task.itemView).execute(this.task.actionType,
				this.task.user);
	}
}
