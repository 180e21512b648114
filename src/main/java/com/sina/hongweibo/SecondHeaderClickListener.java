package com.sina.hongweibo;

import android.view.View;

/**
 * A tap on the comments header opens its style popup, unless a load is running.
 */
class SecondHeaderClickListener implements View.OnClickListener {
	final MessageGroup group;

	SecondHeaderClickListener(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		if (group.tabCanRefresh[group.currentTab])
			group.secondHeader.setSelectedState(true);
	}
}
