package com.sina.hongweibo;

import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.ViewSelectListener;

/**
 * A style picked in the comments header is stored and the second list reloads in it.
 */
class HeaderLoadListener implements ViewSelectListener {
	final MessageGroup group;

	HeaderLoadListener(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onViewSelected(View container, int viewId) {
		AppUtils.saveSecondTabState(group.getApplication(), Integer.valueOf(viewId));
		group.tabData[1] = null;
		group.invoke();
	}
}
