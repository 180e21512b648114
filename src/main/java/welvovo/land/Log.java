package welvovo.land;

/**
 * The sub-app's log, written to the Android log under the tag "welvovo".
 */
public class Log {
	public static final String TAG = "welvovo";

	public static void pln(Object msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
