/*
 * Dialog click handler that passes its stored data to the group's confirmDialogAction for any
 * button, without checking which button was pressed.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class GroupDialogClickListener implements DialogInterface.OnClickListener {
	final MessageGroup group;
	final Object data;
	
	GroupDialogClickListener(MessageGroup group, Object data) {
		this.group = group;
		this.data = data;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		group.confirmDialogAction(data);
	}
}
