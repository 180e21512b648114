// Stand-in for the sudroid utility library's clean-up helpers.
package sudroid.android;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.Closeable;
import java.io.IOException;

public final class CleanUtils {
	private CleanUtils() {
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing left to do with a stream that will not close
			}
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
