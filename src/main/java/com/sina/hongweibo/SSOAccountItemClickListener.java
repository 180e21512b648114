/*
 * Handles taps on the account list. A pending delayedReload is cancelled first.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.AccountInfo;

class SSOAccountItemClickListener implements AdapterView.OnItemClickListener {
	final SSOActivity activity;
	SSOAccountItemClickListener(SSOActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.handler.removeCallbacks(activity.delayedReload);
		// A position below the account count is a stored account and starts a token task. The add
		// row at position size, or any tap with no accounts, opens the login form with
		// retryPending set.
		if (SSOActivity.accounts != null
				&& SSOActivity.accounts.size() != position) {
			AccountInfo ai = (AccountInfo) SSOActivity.accounts.get(position);
			activity.startTokenTask(ai);
		} else {
			activity.retryPending = true;
			activity.initLoginView();
		}
	}
}
