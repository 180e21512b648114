/*
 * Handles result codes matching those CheckLoginThread sends: 1 resets the contacts, 2 shows the
 * fail panel, and 3 shows the message in obj as a long toast.
 */
package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UnbindTask extends Handler {
	final GetFriendActivity activity;

	UnbindTask(GetFriendActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		if (message.what == 1) {
			this.activity.resetContacts();
		} else if (message.what == 2) {
			this.activity.showFailPanel();
		} else if (message.what == 3) {
			// obj must be a String here, because it is cast without a check.
			Toast.makeText(this.activity, ((String) message.obj),
					Toast.LENGTH_LONG).show();
		}
	}
}
