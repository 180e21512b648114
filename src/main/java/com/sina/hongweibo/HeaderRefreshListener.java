package com.sina.hongweibo;

import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.ItemClickCallback;

/**
 * A mode picked in the mentions header is stored and the first list reloads in it.
 */
class HeaderRefreshListener implements ItemClickCallback {
	final MessageGroup group;

	HeaderRefreshListener(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onItemClick(View view, int mode) {
		AppUtils.saveFirstTabState(group.getApplication(), Integer.valueOf(mode));
		group.tabData[0] = null;
		group.invoke();
	}
}
