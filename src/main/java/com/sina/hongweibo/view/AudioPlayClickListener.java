/*
 * Click handler that plays a message's voice clip. It requires a mounted SD card and an available
 * network, and then acts only when loadState is 0 or direction is not 0. If the item's local path
 * is set and the file exists, that file is played. Otherwise a path in the chat audio directory is
 * built from the audio id, and a toast reports a broken clip if no file is there. While a clip
 * plays the voice icon shows the bubble animation, which the playback callbacks stop.
 */
package com.sina.hongweibo.view;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.AudioPlayer;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import java.io.File;

import sudroid.android.FileUtil;

class AudioPlayClickListener implements View.OnClickListener {
	final MessageListItemViewAudio audioView;
	AudioPlayClickListener(MessageListItemViewAudio v) {
		audioView = v;
	}

	@Override
	public void onClick(View v) {
		if(!FileUtil.hasSDCardMounted()) {
			ToastHelper.showToast(audioView.getContext(), R.string.no_sd_card, Toast.LENGTH_SHORT);
		} else {
			if(!AppUtils.isNetworkAvailable()) {
				ToastHelper.showToast(audioView.getContext(), R.string.no_network_connection, Toast.LENGTH_SHORT);
			} else if (audioView.item.loadState == 0
					|| audioView.item.direction != 0) {
				if (TextUtils.isEmpty(audioView.item.localPath) || !new File(audioView.item.localPath).exists()) {
					String amrPath;
					String imageName = audioView.item.fileName;
					String extension = ".amr";
					// The extension runs from the first dot of the file name. For example,
					// "clip.amr.tmp" gives ".amr.tmp". A null name, a name with no dot, or a name
					// starting with a dot keeps the default ".amr".
					if(imageName != null) {
						int tailPos = imageName.indexOf(".");
						if(tailPos > 0) {
							extension = imageName.substring(tailPos);
						}
					}
					// For example, audio id 123 with file name "a.mp3" gives the audio directory,
					// then the chat directory, then "123.mp3".
					amrPath = AppUtils.getAudioDir() + Constants.weiboChatDir + audioView.item.audioId + extension;
					File amrFile = new File(amrPath);
					if (amrFile.exists()) {
						audioView.voiceIcon.setBackgroundDrawable(audioView.bubbleAnim);
						// The background is read back after it is set, so the animation started is
						// the one now attached to the icon.
						AnimationDrawable anim = (AnimationDrawable)audioView.voiceIcon.getBackground();
						anim.start();
						AudioPlayer.getInstance().play(
								AppUtils.getAudioDir() + Constants.weiboChatDir + audioView.item.audioId + extension,
								new AudioDownloadPlaybackCallback(AudioPlayClickListener.this));
					} else {
						ToastHelper.showToast(audioView.getContext(), R.string.audio_broken, Toast.LENGTH_SHORT);
					}
					
				} else {
					// A local file that exists is played directly, with the cached-playback
					// callback.
					audioView.voiceIcon.setBackgroundDrawable(audioView.bubbleAnim);
					AnimationDrawable anim = (AnimationDrawable)audioView.voiceIcon.getBackground();
					anim.start();
					AudioPlayer.getInstance().play(audioView.item.localPath,
							new AudioCachedPlaybackCallback(AudioPlayClickListener.this));
				}
			}
		}
	}

}
