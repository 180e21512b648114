// Stand-in for the sudroid utility library's media store helpers.
package sudroid.android.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class Media {
	private Media() {
	}

	/** Asks the media scanner to add the file at uri to the media store. */
	public static void scanning(Context context, Uri uri) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}
}
