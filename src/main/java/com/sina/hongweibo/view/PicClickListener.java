/*
 * Click handler that opens a message's picture in the ImageViewer activity. It needs a mounted SD
 * card and acts only when loadState is 0 or direction is not 0. The viewer is started for a result
 * with request code 0, so the view's context must be an Activity for the cast to succeed.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.ImageViewer;
import com.sina.hongweibo.R;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import sudroid.android.FileUtil;

class PicClickListener implements View.OnClickListener {
	final MessageListItemViewPic picView;

	PicClickListener(MessageListItemViewPic v) {
		picView = v;
	}

	@Override
	public void onClick(View v) {
		if(!FileUtil.hasSDCardMounted()) {
			ToastHelper.showToast(picView.getContext(), R.string.no_sd_card, Toast.LENGTH_SHORT);
		} else if (picView.message.loadState == 0 || picView.message.direction != 0) {
			Intent intent = new Intent().setClass(picView.getContext(), ImageViewer.class);
			intent.putExtra("KEY_EXTRA_LOADMODE", "LOAD_MODE_NET");
			intent.putExtra("KEY_EXTRA_FROM", MessageListItemViewPic.class.getCanonicalName());
			intent.putExtra("KEY_ISFID", true);
			// A message with loadState 0 and a non-empty fid passes the fid as the URL. Any other
			// message passes its local path and sets the local flag.
			if (picView.message.loadState == 0
					&& !TextUtils.isEmpty(picView.message.fid)) {
				intent.putExtra("KEY_EXTRA_URL", picView.message.fid);
			} else {
				intent.putExtra("key local", true);
				intent.putExtra("KEY_EXTRA_URL", picView.message.localPath);
			}

			// A file name that is a GIF adds the gif extra. A null name adds nothing.
			if (picView.message.fileName != null) {
				if(AppUtils.isGifFile(picView.message.fileName)) {
					intent.putExtra("key gif", true);
				}
			}
			((Activity)picView.getContext()).startActivityForResult(intent, 0);
		}
	}
}
