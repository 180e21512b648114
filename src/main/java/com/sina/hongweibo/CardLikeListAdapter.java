package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.view.CardLikeItemView;

/**
 * Rows of a card's user list: one CardLikeItemView per LikedItem, then the load-more footer.
 */
class CardLikeListAdapter extends BaseAdapter {

	final CardLikeListActivity activity;

	CardLikeListAdapter(CardLikeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items == null ? 0 : activity.items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == activity.items.size()) {
			View footer = activity.getFooterLayout();
			footer.setVisibility(activity.items.size() < activity.totalCount ? View.VISIBLE : View.INVISIBLE);
			return footer;
		}
		CardLikeItemView view = convertView instanceof CardLikeItemView ? (CardLikeItemView) convertView
				: new CardLikeItemView(activity);
		view.onStateChanged(activity.items.get(position), true, true, false, activity.readMode,
				activity.showRemark, false);
		return view;
	}
}
