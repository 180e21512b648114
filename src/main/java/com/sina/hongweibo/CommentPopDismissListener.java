/*
 * Resets the controller's selected state whenever the comment popup is dismissed, which also
 * clears the arrow icon.
 */
package com.sina.hongweibo;

import android.widget.PopupWindow;

class CommentPopDismissListener implements PopupWindow.OnDismissListener {
	final CommentPopController owner;
	
	CommentPopDismissListener(CommentPopController controller) {
		owner = controller;
	}

	public void onDismiss() {
		owner.setSelectedState(false);
	}
}
