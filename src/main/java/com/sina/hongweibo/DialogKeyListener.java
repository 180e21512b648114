package com.sina.hongweibo;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final MainTabActivity activity;

	DialogKeyListener(MainTabActivity activity) {
		this.activity = activity;
	}

	/**
	 * Key codes 4 and 84 are KEYCODE_BACK and KEYCODE_SEARCH. Returning true consumes them, so
	 * neither key reaches the dialog.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 屏蔽返回键和搜索键
		if (keyCode == 4 || keyCode == 84) {
			return true;
		}
		return false;
	}
}
