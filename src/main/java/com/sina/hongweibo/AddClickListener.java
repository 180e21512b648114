package com.sina.hongweibo;

import android.view.View;

class AddClickListener implements View.OnClickListener {
	final EditGroupActivity activity;

	AddClickListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addGroupItem();
	}
}
