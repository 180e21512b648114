package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdBroadcastReceiver extends BroadcastReceiver {

	final HomeListActivity activity;

	AdBroadcastReceiver(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// Both actions are ignored while bannerAd is null. CALL_BACK passes the url extra to the ad
		// view, and DISMISS reports the screen closed.
		if ("com.sina.hongweibo.dxad.action.CALL_BACK".equals(action)) {
			if (activity.bannerAd != null) {
				String url = intent.getExtras().getString("url");
				activity.bannerAd.executeAction(url);
			}
		} else if ("com.sina.hongweibo.dxad.action.DISMISS".equals(action)) {
			if (activity.bannerAd != null) {
				activity.bannerAd.onDismissScreen();
			}
		}
	}

}
