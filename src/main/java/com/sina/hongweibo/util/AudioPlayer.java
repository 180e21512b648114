package com.sina.hongweibo.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time; starting another, or stopping, ends the current one and tells
 * its listener.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static AudioPlayer instance;
	private MediaPlayer player;
	private String source;
	private PlaybackListener listener;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	public synchronized void play(String path, PlaybackListener listener) {
		stop();
		this.source = path;
		this.listener = listener;
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IOException e) {
			stop();
		} catch (IllegalStateException e) {
			stop();
		}
	}

	/** Stops only when the given file is the one playing. */
	public synchronized void stopSource(String path) {
		if (path != null && path.equals(source)) {
			stop();
		}
	}

	public synchronized void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			player.release();
			player = null;
		}
		source = null;
		PlaybackListener l = listener;
		listener = null;
		if (l != null) {
			l.onPlaybackFinished();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		return true;
	}
}
