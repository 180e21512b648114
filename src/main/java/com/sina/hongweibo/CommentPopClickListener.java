/*
 * When the anchor view is tapped, opens the comment filter popup by setting the controller's
 * selected state to true.
 */
package com.sina.hongweibo;

import android.view.View;

class CommentPopClickListener implements View.OnClickListener {
	final CommentPopController owner;

	CommentPopClickListener(CommentPopController controller) {
		owner = controller;
	}

	public void onClick(View view) {
		owner.setSelectedState(true);
	}
}
