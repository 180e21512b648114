/*
 * Starts a fresh UserGuideAttendTask with the previous task's capped user list, since an AsyncTask
 * runs only once.
 */
package com.sina.hongweibo.view;

class UserGuideRetryRunnable implements Runnable {
	final UserGuideAttendTask task;

	UserGuideRetryRunnable(UserGuideAttendTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		new UserGuideAttendTask(this.task.view).execute(this.task.users);
	}
}
