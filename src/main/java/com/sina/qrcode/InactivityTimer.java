package com.sina.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a scan, so the camera is not left on.
 */
final class InactivityTimer {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	void onActivity() {
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
