/*
 * Applies a loaded chat page on the UI thread by replacing the message list, updating the
 * more-header flag and refreshing the adapter. It then closes the loading dialog once loading is
 * done and positions the list according to the event type. Some event types also show a warning.
 */
package com.sina.hongweibo;

import android.widget.Toast;
import com.sina.hongweibo.im.ChatEvent;
import com.sina.hongweibo.util.ToastHelper;

class UpdateListTask implements Runnable {
	final ChatEvent result;
	final MessageListChatListener parent;

	UpdateListTask(MessageListChatListener parent, ChatEvent result) {
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void run() {
		// The header flag is set before the refresh, so the adapter redraws with the right row
		// layout.
		parent.messageList.adapter.hasMoreHeader = result.hasMore;
		parent.messageList.messages = result.messages;
		parent.messageList.adapter.refresh();
		// The loading dialog stays open while the event reports that loading is still in progress.
		if (parent.messageList.loadingDialog != null
				&& !result.stillLoading) {
			parent.messageList.loadingDialog.close();
		}
		// Types 0, 4 and 5 jump to the end of the list. With the header shown the full count is
		// used, otherwise count minus one, so 20 rows without a header select row 19.
		if (result.type == 0
				|| result.type == 4
				|| result.type == 5) {
			int selection;
			if (parent.messageList.adapter.hasMoreHeader) {
				selection = parent.messageList.adapter.getCount();
			} else {
				selection = parent.messageList.adapter.getCount() - 1;
			}
			parent.messageList.listView.setSelection(selection);
			if (result.type == 4
					&& result.messages != null) {
				// An empty type 4 page shows the event's warning, or, if the adapter has no rows
				// at all, the no-message toast with duration 1.
				if (result.messages.size() == 0) {
					if (result.warning != null) {
						ToastHelper.showText(parent.messageList,
								result.warning, Toast.LENGTH_LONG);
					} else if (parent.messageList.adapter
							.getCount() == 0) {
						ToastHelper
								.showToast(
										parent.messageList,
										R.string.toast_private_no_message,
										1);
					}
				}
			}
		} else if (result.type == 1) {
			// Type 1 keeps place after older messages are added. With 20 messages before and 40
			// now, row 20 is selected.
			parent.messageList.listView.setSelection(result.messages
					.size() - parent.pageIndex);
		} else if (result.type == 3) {
			// Type 3 shows the event's warning text, or the activity's default warning toast when
			// there is none.
			if (result.warning != null) {
				ToastHelper.showText(parent.messageList, result.warning, Toast.LENGTH_LONG);
			} else {
				parent.messageList.showWarningToast();
			}
		}
		// Recorded after every event so the next type 1 page can compute its offset.
		parent.pageIndex = result.messages.size();
	}
}
