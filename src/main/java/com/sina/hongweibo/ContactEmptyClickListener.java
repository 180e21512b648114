package com.sina.hongweibo;

import android.view.View;

class ContactEmptyClickListener implements View.OnClickListener {
	final MessageContactActivity activity;

	ContactEmptyClickListener(MessageContactActivity messageContactActivity) {
		this.activity = messageContactActivity;
	}

	/**
	 * This click handler performs no action.
	 */
	@Override
	public void onClick(View view) {
	}
}
