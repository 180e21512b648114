/*
 * Hides the activity's ad banner when clicked and reports a "click" action for the current ad
 * info.
 */
package com.sina.hongweibo;

import android.view.View;

import com.sina.hongweibo.util.AppUtils;

/**
 * 隐藏提示条的监听器
 * 
 */
class AdShowClickListener implements View.OnClickListener {

	final HomeListActivity activity;

	AdShowClickListener(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// The banner is hidden first, then the click is reported using the activity as context.
		activity.adBanner.setVisibility(View.INVISIBLE);
		AppUtils.reportAdAction(activity.adInfo, activity, "click");
	}
}
