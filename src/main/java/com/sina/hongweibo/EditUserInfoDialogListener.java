/*
 * Handles the two choices of the language dialog: use the current system locale, or reset the
 * profile.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.content.res.Configuration;

/**
 * 当前语言相关的弹出窗口点击监听器
 * 
 */
class EditUserInfoDialogListener implements DialogInterface.OnClickListener {

	final AEditUserInfo activity;

	EditUserInfoDialogListener(AEditUserInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Choice 0 copies the locale from the current resource configuration into the activity and
		// applies it.
		case 0:
			// 使用当前的默认语言
			Configuration configuration = activity.getResources()
					.getConfiguration();
			activity.locale = configuration.locale;
			activity.applyLocale();
			break;
		case 1:
			// Any index other than 0 or 1 does nothing.
			activity.resetProfile();
			break;
		}
	}

}
