package com.sina.hongweibo;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final MessageContactActivity activity;

	ClearSearchClickListener(MessageContactActivity messageContactActivity) {
		this.activity = messageContactActivity;
	}

	@Override
	public void onClick(View v) {
		// The clear button empties the search box.
		activity.searchBox.setText("");
	}
}
