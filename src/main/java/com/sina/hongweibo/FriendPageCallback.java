/*
 * Forwards load progress and the final outcome to GetFriendActivity: progress drives uploadingBar,
 * and the Boolean result chooses which panel to show.
 */
package com.sina.hongweibo;

import android.view.View;

class FriendPageCallback implements LoadCallback {

	@Override
	public void onProgress(int progress) {
		activity.uploadingBar.setProgress(progress);
	}

	@Override
	public void onCancel() {
		// Resets the bar only while it is visible.
		if (activity.uploadingBar.getVisibility() == View.VISIBLE) {
			activity.uploadingBar.setProgress(0);
		}

	}

	@Override
	public void onResult(Boolean result) {
		// There are three outcomes: true shows contact loading, false shows the failure panel, and
		// null shows the authorization panel.
		if (result != null) {
			if (result) {
				activity.showContactLoading();
			} else {
				activity.showFailPanel();
			}
		} else {
			activity.showAuthPanel();
		}
	}

	final GetFriendActivity activity;

	FriendPageCallback(GetFriendActivity outer) {
		this.activity = outer;
	}
}
