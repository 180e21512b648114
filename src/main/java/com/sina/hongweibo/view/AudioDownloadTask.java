/*
 * Downloads one voice file for an audio message view on a background thread and keeps the view's
 * status icon in step with it. Callers pass a file id and a target path. onPreExecute shows and
 * starts the loading animation. downloadFile fetches the file into the path. onPostExecute then
 * shows a done or error icon. In every outcome the file id is removed from the shared
 * pendingDownloads collection on MessageListItemViewAudio when the task ends.
 */
package com.sina.hongweibo.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.Constants;

import java.io.File;

class AudioDownloadTask extends AsyncTask {
	final MessageListItemViewAudio audioView;
	private String fileId;
	private String filePath;
	AudioDownloadTask(MessageListItemViewAudio v) {
		audioView = v;
	}
	@Override
	protected Object doInBackground(Object[] arg) {
		return downloadFile((String[])arg);
	}
	@Override
	protected void onPreExecute() {
		// loadState 1 is set only for direction 0 and is replaced by 0 or 4 in onPostExecute.
		if (audioView.item.direction == 0) {
			audioView.item.loadState = 1;
		}
		// The loader drawable is loaded lazily from the theme and kept on the view, so later tasks
		// for the same view reuse it.
		if (audioView.loadingAnim == null) {
			audioView.loadingAnim = (AnimationDrawable) ThemeManager
					.getInstance(audioView.getContext()).getDrawable(
							R.drawable.voice_tran_loader);
		}
		audioView.statusIcon.setImageDrawable(audioView.loadingAnim);
		// The check keeps an animation that is already running, perhaps from an earlier task, from
		// being started again.
		if(!audioView.loadingAnim.isRunning()) {
			audioView.loadingAnim.start();
		}
		audioView.invalidate();
		super.onPreExecute();
	}
	
	/**
	 * Expects args[0] as the file id and args[1] as the destination path. Returns the path on
	 * success, or null if any exception is thrown, which onPostExecute treats as failure.
	 */
	protected Object downloadFile(String... args) {
		fileId = args[0];
		filePath = args[1];
		String res = null;
		try {
			NetEngineFactory.getInstance().setAccessToken(
					audioView.context,
					AppState.currentConfig.getAccessToken());
			Bundle parameters = new Bundle();
			parameters.putString("source", Constants.sessionKey);
			parameters.putString("fid", fileId);
			parameters.putString("access_token",
					AppState.currentConfig.getAccessToken());
			NetworkUtils.request("https://upload.api.weibo.com/2/mss/msget",
					"GET", parameters, audioView.getContext(), new File(filePath));
			res = filePath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	@Override
	protected void onPostExecute(Object res) {
		// The view may be bound to another message by the time the download ends, so state and
		// icons change only while its audio id still equals this task's file id.
		if (fileId.equals(audioView.item.audioId)) {
			if (res != null) {
				audioView.item.loadState = 0;
				if(audioView.item.direction != 0) {
					audioView.statusIcon.setImageDrawable(ThemeManager.getInstance(
							audioView.getContext())
							.getDrawable(
									R.drawable.voice_dot_normal));
				} else {
					audioView.statusIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				// The loader is created here if it is missing, so the stop() call below always has
				// a drawable.
				if (audioView.loadingAnim == null) {
					audioView.loadingAnim = (AnimationDrawable) ThemeManager
					.getInstance(audioView.getContext()).getDrawable(
							R.drawable.voice_tran_loader);
				}
				
				audioView.loadingAnim.stop();
				// loadState 4 marks the failed download, and the error dot replaces the loader.
				audioView.item.loadState = 4;
				audioView.statusIcon.setImageDrawable(ThemeManager.getInstance(
						audioView.getContext()).getDrawable(
						R.drawable.voice_dot_error));
			}
			audioView.invalidate();
		}
		// This runs even when the ids no longer match, so the pending mark for this file id is
		// always cleared.
		MessageListItemViewAudio.pendingDownloads.remove(fileId);
		super.onPostExecute(res);
	}
}
