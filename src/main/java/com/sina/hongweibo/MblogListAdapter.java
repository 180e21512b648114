package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.JsonTimeline;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Status;
import com.sina.hongweibo.view.CardStateCallback;
import com.sina.hongweibo.view.MBlogListItemView;

/**
 * Rows of a card's post list: one per Status, then the load-more footer.
 */
class MblogListAdapter extends BaseAdapter {

	final CardMblogListActivity activity;

	MblogListAdapter(CardMblogListActivity activity) {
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
		Mblog data = new JsonTimeline().convertStatus((Status) activity.items.get(position));
		if (convertView instanceof CardStateCallback) {
			((CardStateCallback) convertView).onStateChanged(data, true, true, false, activity.readMode,
					activity.showRemark, false);
			return convertView;
		}
		return new MBlogListItemView(activity, activity.listView, data, true, true, false, false,
				activity.readMode, activity.showRemark, false);
	}
}
