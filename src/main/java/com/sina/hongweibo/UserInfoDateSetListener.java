package com.sina.hongweibo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class UserInfoDateSetListener implements DatePickerDialog.OnDateSetListener {
	final EditUserInfoActivity activity;

	UserInfoDateSetListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.applyBirthday(year, month, day);
	}
}
