/*
 * Hides the activity's ad banner when clicked and reports a "close" action for the current ad
 * info.
 */
package com.sina.hongweibo;

import android.view.View;

import com.sina.hongweibo.util.AppUtils;

/**
 * 关闭提示条的监听器
 * 
 */
class AdCloseClickListener implements View.OnClickListener {

	final HomeListActivity activity;

	AdCloseClickListener(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// INVISIBLE keeps the banner's layout space, so the surrounding views do not shift.
		activity.adBanner.setVisibility(View.INVISIBLE);
		AppUtils.reportAdAction(activity.adInfo, activity, "close");
	}
}
