// Stand-in for the sudroid utility library's intent helpers.
package sudroid.android;

import android.content.Intent;
import android.os.Bundle;

public final class IntentUtil {
	private IntentUtil() {
	}

	/** The intent's own description followed by each extra as key=value. */
	public static String toFullString(Intent intent) {
		if (intent == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(intent.toString());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				sb.append("\n  ").append(key).append('=').append(extras.get(key));
			}
		}
		return sb.toString();
	}
}
