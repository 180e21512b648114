package com.sina.hongweibo.util;

/**
 * Told when AudioPlayer stops playing a source, at its end or when stopped.
 */
public interface PlaybackListener {
	void onPlaybackFinished();
}
