package com.sina.hongweibo;

import android.content.Intent;

import com.sina.hongweibo.exception.ServerException;

/**
 * Shows a server error that carries an error URL or asks for a prompt in ExceptionDialogActivity.
 */
class ErrorRunnable implements Runnable {
	final BaseActivity activity;
	final Throwable error;

	ErrorRunnable(BaseActivity activity, Throwable error) {
		this.activity = activity;
		this.error = error;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, ExceptionDialogActivity.class);
		intent.putExtra("exception_entity", ((ServerException) error).getErrorResult());
		activity.startActivity(intent);
	}
}
