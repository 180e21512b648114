/*
 * Passes chat bar events to MessageList actions. Text labels are sent as text, and the start and
 * stop events take or pick a picture. A send goes out as an image when an image path is given, and
 * as a location otherwise. Hiding the bar scrolls the list to its last row after a delay. Cancel
 * reopens the picture filter screen when a filtered picture exists.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.hongweibo.view.ChatBarListener;
import com.sina.hongweibo.view.LabelledPosition;

class MessageListCallbacks implements ChatBarListener {
	final MessageList messageList;

	MessageListCallbacks(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void onMessage(LabelledPosition l) {
		// Only the label of the LabelledPosition is sent.
		String text = l.label;
		messageList.sendText(text);
	}

	@Override
	public void onStart() {
		messageList.takePicture();
	}

	@Override
	public void onStop() {
		messageList.pickPicture();
	}

	@Override
	public void onSend(String text, String imagePath) {
		// Both a null and an empty image path send the text as a location.
		if (TextUtils.isEmpty(imagePath)) {
			messageList.sendLocation(text);
		} else {
			messageList.sendImage(imagePath);
			// The image helper is reset after sending, so the next send does not pick up the same
			// picture.
			messageList.resetImageHelper();
		}
	}

	@Override
	public void onShow() {
		if (messageList.locator != null) {
			messageList.locator.requestUpdate();
		}
	}

	@Override
	public void onHide() {
		if (messageList.adapter == null || messageList.adapter.getCount() == 0) {
			return;
		}
		// The scroll waits 500 ms, and the early return above skips it when there is no adapter or
		// no rows.
		messageList.listView.postDelayed(new ScrollToBottomTask(this), 500);
	}

	@Override
	public void onCancel() {
		// Opens the filter only when a result picture path is set and the helper still holds the
		// source URI, which is parsed back into a Uri.
		if (!TextUtils.isEmpty(messageList.resultPicPath)
				&& messageList.imageHelper.getUriString() != null) {
			Intent intent = new Intent().setClass(
					messageList.getApplicationContext(),
					PicFilterActivity.class);
			intent.putExtra("orgin_picture_uri",
					Uri.parse(messageList.imageHelper.getUriString()));
			intent.putExtra("result_picture_path",
					messageList.imageHelper.getLocalPath());
			// The helper's width and height values are passed under the keys default_button_id and
			// rotate_angle. The result comes back with request code 104.
			intent.putExtra("default_button_id", messageList.imageHelper.getWidth());
			intent.putExtra("rotate_angle", messageList.imageHelper.getHeight());
			messageList.startActivityForResult(intent, 104);
		}
	}
}
