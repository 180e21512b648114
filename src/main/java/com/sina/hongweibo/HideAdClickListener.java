/*
 * Hides the look-around ad layout when clicked; the view keeps its layout space.
 */
package com.sina.hongweibo;

import android.view.View;

/**
 * 隐藏四处看看广告的监听器
 * 
 */
class HideAdClickListener implements View.OnClickListener {

	final HomeListActivity activity;

	HideAdClickListener(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adLayout.setVisibility(View.INVISIBLE);
	}
}
