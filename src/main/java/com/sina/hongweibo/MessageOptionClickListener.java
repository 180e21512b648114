/*
 * Handles a choice in a message options dialog by matching the chosen label against string
 * resources. Delete runs DeleteMessageTask. Copy text puts the message text on the clipboard.
 * Cancel send opens MessageContactActivity. Resend hands the message back to the sender. Remove
 * resets a message's state and refreshes the list.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import sudroid.TupleTwo;
import sudroid.reflect.ClassUtils;

class MessageOptionClickListener implements
		android.content.DialogInterface.OnClickListener {

	final MessageList messageList;

	/**
	 * Labels shown in the dialog, indexed by the which argument of onClick.
	 */
	final List items;
	/**
	 * Adapter position of the chosen row, used for delete, cancel send and resend.
	 */
	final int position;
	/**
	 * Index into messageList.messages, used only for copy text.
	 */
	final int index;
	/**
	 * Object that the remove option acts on, and only when it is a MessageItem.
	 */
	final Object data;

	MessageOptionClickListener(MessageList messageList, List items,
			int position, int index, Object data) {
		this.messageList = messageList;
		this.items = items;
		this.position = position;
		this.index = index;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (messageList.getString(R.string.delete)
				.equals(items.get(which))) {
			try {
				// A RejectedExecutionException from the task executor is logged and nothing else
				// happens.
				new DeleteMessageTask(this).execute();
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		} else if (messageList.getString(R.string.copy_text)
				.equals(items.get(which))) {
			TupleTwo two = ClassUtils.cast(
					MessageItem.class,
					messageList.messages.get(index));
			// The tuple's first value is read as a Boolean flag. Only when it is true is the
			// second value used as the MessageItem whose text is copied.
			if ((Boolean) two.getA()) {
				messageList.clipboard.setText(((MessageItem) two
						.getB()).text);
				ToastHelper.showToast(
						messageList.getApplicationContext(),
						R.string.copied_to_clipboard,
						Toast.LENGTH_SHORT);
			}
		} else if (messageList.getString(R.string.cancel_send)
				.equals(items.get(which))) {
			MessageItem data = messageList.adapter
					.getMessageAt(position);
			// Only a message in state 0 opens MessageContactActivity, which gets the message id
			// and request code 103.
			if (data.state == 0) {
				Intent intent = new Intent();
				intent.setClass(messageList,
						MessageContactActivity.class);
				intent.putExtra("msgid", data.msgId);
				messageList.startActivityForResult(intent,
						103);
			}
		} else if (messageList.getString(R.string.resend)
				.equals(items.get(which))) {
			MessageItem data = messageList.adapter
					.getMessageAt(position);
			// The activity is set as send listener again before resending.
			data.setSendListener(messageList);
			messageList.messageSender.resendMessage(data);
		} else if (messageList.getString(
				R.string.remove).equals(items.get(which))) {
			// This branch reads the data field given to the constructor, because the local data
			// variables of the earlier branches are out of scope here.
			if (data instanceof MessageItem) {
				((MessageItem) data).state = 0;
				messageList.adapter.refresh();
			}
		}
	}
}
