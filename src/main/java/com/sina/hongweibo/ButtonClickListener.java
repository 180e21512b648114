/*
 * Click listener that asks the given SwitchUser activity to start registration.
 */
package com.sina.hongweibo;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final SwitchUser activity;

	ButtonClickListener(SwitchUser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRegister();
	}

}
