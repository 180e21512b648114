package com.sina.hongweibo;

import android.view.View;

/**
 * The add row's icon: adds a group, as its hint does.
 */
class RemoveClickListener implements View.OnClickListener {
	final EditGroupActivity activity;

	RemoveClickListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addGroupItem();
	}
}
