/*
 * Long-press handler that stops playback of the item's local audio file and returns false, so the
 * long click is left unconsumed.
 */
package com.sina.hongweibo.view;

import android.view.View;

import com.sina.hongweibo.util.AudioPlayer;

class AudioLongClickListener implements View.OnLongClickListener {
	final MessageListItemViewAudio audioView;
	AudioLongClickListener(MessageListItemViewAudio v) {
		audioView = v;
	}
	@Override
	public boolean onLongClick(View v) {
		AudioPlayer.getInstance().stopSource(audioView.item.localPath);
		return false;
	}
}
