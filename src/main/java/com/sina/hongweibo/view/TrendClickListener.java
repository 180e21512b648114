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
		// A running follow task is cancelled first, so only one is in flight.
		if (view.followTask != null) {
			view.followTask.cancel(true);
			view.followTask = null;
		}
		view.followTask = new TrendItemFollowTask(view, view.card, view.data);
		try {
			view.followTask.execute(new Void[0]);
		}catch (RejectedExecutionException ree) {
			AppUtils.logException(ree);
		}
	}
}
