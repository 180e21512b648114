/*
 * Playback listener used when a clip from the chat audio directory is played; when playback ends
 * it stops the bubble animation and puts back the static bubble drawable.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.util.PlaybackListener;

class AudioDownloadPlaybackCallback implements PlaybackListener {
	final AudioPlayClickListener parent;
	AudioDownloadPlaybackCallback(AudioPlayClickListener l) {
		parent = l;
	}
	@Override
	public void onPlaybackFinished() {
		parent.audioView.bubbleAnim.stop();
		parent.audioView.voiceIcon.setBackgroundDrawable(parent.audioView.bubbleDrawable);
	}
}
