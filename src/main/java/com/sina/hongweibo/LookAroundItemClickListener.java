/*
 * Item click handler for the first three rows of a list on the SwitchUser screen. Positions 0 to 2
 * set MainTabActivity.currentTabIndex and the intent's mode extra to the same value, 9, 10 or 11,
 * then open LookAroundListActivity. Any other position does nothing.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LookAroundItemClickListener implements AdapterView.OnItemClickListener {
	final SwitchUser activity;

	LookAroundItemClickListener(SwitchUser activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long itemId) {
		Intent intent = new Intent(activity, LookAroundListActivity.class);
		switch (position) {
			case 0:
				MainTabActivity.currentTabIndex = 9;
				intent.putExtra("mode", 9);
				activity.startActivity(intent);
				break;
			case 1:
				MainTabActivity.currentTabIndex = 10;
				intent.putExtra("mode", 10);
				activity.startActivity(intent);
				break;
			case 2:
				MainTabActivity.currentTabIndex = 11;
				intent.putExtra("mode", 11);
				activity.startActivity(intent);
				break;
			default:
				break;
		}

	}

}
