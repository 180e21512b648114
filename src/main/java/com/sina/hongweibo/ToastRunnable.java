package com.sina.hongweibo;

import android.content.Context;
import android.widget.Toast;

import com.sina.hongweibo.util.ToastHelper;

/**
 * Shows the error message that BaseActivity.handleError resolved.
 */
class ToastRunnable implements Runnable {
	final BaseActivity activity;
	final Context context;
	final String message;

	ToastRunnable(BaseActivity activity, Context context, String message) {
		this.activity = activity;
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		ToastHelper.showText(context, message, Toast.LENGTH_SHORT);
	}
}
