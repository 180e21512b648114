// Stand-in for the sudroid utility library's logger.
package sudroid;

import android.util.Log;

public final class LogUtils {
	private static final String TAG = "sudroid";

	private LogUtils() {
	}

	public static void e(Throwable t) {
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}
}
