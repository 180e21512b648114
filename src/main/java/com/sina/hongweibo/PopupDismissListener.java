package com.sina.hongweibo;

import android.widget.PopupWindow;

/**
 * Resets the header's arrow when its mode popup closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	final AtMessageController controller;

	PopupDismissListener(AtMessageController controller) {
		this.controller = controller;
	}

	@Override
	public void onDismiss() {
		controller.setPopupVisible(false);
	}
}
