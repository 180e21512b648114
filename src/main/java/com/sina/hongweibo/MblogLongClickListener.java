package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.Status;

/**
 * A long press on a post of a card's list opens its more menu; the footer row is consumed.
 */
class MblogLongClickListener implements AdapterView.OnItemLongClickListener {

	final CardMblogListActivity activity;

	MblogLongClickListener(CardMblogListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.items == null || position < 0) {
			return false;
		}
		if (position < activity.items.size()) {
			activity.showMoreMenu((Status) activity.items.get(position));
		}
		return true;
	}
}
