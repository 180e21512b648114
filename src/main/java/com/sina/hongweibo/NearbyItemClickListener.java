/*
 * Handles taps in the weibo users list. The footer row asks weiboHandler for the next page, and
 * any other row opens that user.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.UserInfo;

class NearbyItemClickListener implements AdapterView.OnItemClickListener {
	final GetFriendActivity activity;

	NearbyItemClickListener(GetFriendActivity context) {
		this.activity = context;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// the extra last row is the "load more" footer
		if (position == this.activity.weiboUsers.size()) {
			this.activity.weiboHandler.loadMore();
		} else {
			// Positions below the list size map directly to weiboUsers indices.
			this.activity.openLink(((UserInfo) this.activity.weiboUsers.get(position)));
		}
	}
}
