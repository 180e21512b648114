package com.sina.hongweibo;

import android.view.View;

/**
 * The gender icon opens the profile editor, as the edit button does.
 */
class MyInfoClickListener implements View.OnClickListener {
	final MyInfoActivity activity;

	MyInfoClickListener(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.findViewById(R.id.messageButton).performClick();
	}
}
