package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.view.CitySelectView;

class UserInfoCityConfirmListener implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;
	final CitySelectView view;

	UserInfoCityConfirmListener(EditUserInfoActivity activity, CitySelectView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// the wheels' province and city go to the activity's onSizeChanged
		view.notifySelection();
	}
}
