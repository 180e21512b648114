/*
 * Handles a tap on a trend item, using the adapter id as the item index. The id is the real item
 * position. A trend of type "guess" opens the tapped user's page. Any other type opens the item's
 * URL with the trend type and title passed as extras, and does nothing when the URL is empty.
 */
package com.sina.hongweibo.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.FeedItem;
import com.sina.hongweibo.util.AppUtils;

class TrendsItemClickListener implements AdapterView.OnItemClickListener {
	final TrendsView trendsView;

	TrendsItemClickListener(TrendsView trendsView) {
		this.trendsView = trendsView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rejects ids outside the list so the cast to int and the lookup below stay in range.
		if (id < 0 || this.trendsView.items == null || id >= this.trendsView.items.size()) {
			return;
		}
		FeedItem info = (FeedItem) this.trendsView.items.get((int) id);
		if (this.trendsView.trend.getType().equals("guess")) {
			this.trendsView.openUserPage(info.getUid(), info.getNick(), false,
					this.trendsView.trend);
		} else if (!TextUtils.isEmpty(info.getUrl())) {
			Bundle options = new Bundle();
			options.putString("sourcetype",
					this.trendsView.trend.getType());
			Bundle args = new Bundle();
			args.putString("interest_title",
					this.trendsView.trend.getTitle());
			args.putString("sourcetype",
					this.trendsView.trend.getType());
			AppUtils.openUrl(this.trendsView.getContext(), info.getUrl(),
					options, false, args);
		}
	}
}
