/*
 * On click, cancels any follow task the TrendItemView already holds, then starts a new
 * TrendItemFollowTask for its channel and data and keeps it in view.listener; a rejected execution
 * is only logged.
 */
package com.sina.hongweibo.view;

import android.view.View;

import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class TrendClickListener implements View.OnClickListener {

	final TrendItemView view;

	TrendClickListener(TrendItemView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.listener != null) {
			view.listener.cancel(true);
			view.listener = null;
		}
		view.listener = new TrendItemFollowTask(view, view.channel, view.data);
		try {
			view.listener.execute(new Void[0]);
		}catch (RejectedExecutionException ree) {
			AppUtils.logException(ree);
		}
	}
}
