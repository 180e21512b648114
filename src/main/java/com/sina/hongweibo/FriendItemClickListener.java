/*
 * Opens the user behind a tapped row of the shakeUsers list; positions index that list directly
 * because this list has no footer row.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.UserInfo;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final GetFriendActivity activity;

	FriendItemClickListener(GetFriendActivity context) {
		this.activity = context;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.activity.openLink(((UserInfo) this.activity.shakeUsers
				.get(position)));
	}
}
