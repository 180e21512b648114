/*
 * Opens the look-around list in mode 17 as a send-status ad source, then hides the ad layout.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.view.View;

/**
 * 四处看看广告点击监听器
 * 
 */
class LookAroundAdClickListener implements View.OnClickListener {
	final HomeListActivity activity;

	LookAroundAdClickListener(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LookAroundListActivity.class);
		// The same value 17 is stored as the shared current tab index and passed as the mode
		// extra.
		MainTabActivity.currentTabIndex = 17;
		intent.putExtra("mode", 17);
		intent.putExtra("sourcetype", "sendstatusad");
		activity.startActivity(intent);
		activity.adLayout.setVisibility(View.INVISIBLE);
	}
}
