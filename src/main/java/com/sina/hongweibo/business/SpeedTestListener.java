package com.sina.hongweibo.business;

/**
 * Hears the contact upload of SpeedTestController: progress 0 to 100, then a result (true when
 * friends were found), an error, or the cancel.
 */
public interface SpeedTestListener {
	void onSpeedChanged(int progress);

	void onResult(boolean found);

	void onError(Object error);

	void onCancelled();
}
