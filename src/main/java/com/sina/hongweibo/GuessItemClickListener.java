/*
 * Handles taps in the recommended users list. The footer row loads the next page through
 * recommendHandler, and any other row opens that user.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.UserInfo;

class GuessItemClickListener implements AdapterView.OnItemClickListener {
	final GetFriendActivity activity;

	GuessItemClickListener(GetFriendActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// the extra last row is the "load more" footer
		if (position == this.activity.recommendUsers.size()) {
			this.activity.recommendHandler.loadMore();
		} else {
			// Positions below the list size map directly to recommendUsers indices.
			this.activity.openLink(((UserInfo) this.activity.recommendUsers.get(position)));
		}
	}
}
