package com.sina.hongweibo.business;

/**
 * Hears the contact upload of SpeedTestController: progress 0 to 100, then onCancelled when it
 * ended with friends to show (the run is over), onResult(false) when none was found, or onError.
 */
public interface SpeedTestListener {
	void onSpeedChanged(int progress);

	void onResult(boolean found);

	void onError(Object error);

	void onCancelled();
}
