// Stand-in for the sudroid utility library's bitmap helpers.
package sudroid.android.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;

public final class BitmapUtils {
	private BitmapUtils() {
	}

	/** Sets outBound to the size the image would have when decoded with sampleSize. */
	public static void getZoomOutBitmapBound(String path, int sampleSize, Rect outBound) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = sampleSize;
		BitmapFactory.decodeFile(path, opts);
		outBound.set(0, 0, Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0));
	}

	public static void getZoomOutBitmapBound(File file, int sampleSize, Rect outBound) {
		getZoomOutBitmapBound(file.getPath(), sampleSize, outBound);
	}

	public static Bitmap createZoomOutBitmap(File file, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}
}
