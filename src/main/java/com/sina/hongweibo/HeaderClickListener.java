package com.sina.hongweibo;

import android.view.View;

/**
 * A tap on the mentions header opens its mode popup, unless a load is running.
 */
class HeaderClickListener implements View.OnClickListener {
	final MessageGroup group;

	HeaderClickListener(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		if (group.tabCanRefresh[group.currentTab])
			group.headerPanel.setPopupVisible(true);
	}
}
