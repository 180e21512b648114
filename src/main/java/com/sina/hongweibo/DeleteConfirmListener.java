package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.model.CommentItem2;

/**
 * Confirms deleting the selected comment of the comments list.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final MessageGroup group;

	DeleteConfirmListener(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (group.selectedItem instanceof CommentItem2)
			new CommentDeleteTask(group).execute((CommentItem2) group.selectedItem);
	}
}
