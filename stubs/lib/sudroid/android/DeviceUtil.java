// Stand-in for the sudroid utility library's device helpers.
package sudroid.android;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class DeviceUtil {
	private DeviceUtil() {
	}

	/** Sets outRect to the screen's size in pixels, with its origin at 0,0. */
	public static void getScreenRect(Context context, Rect outRect) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		outRect.set(0, 0, dm.widthPixels, dm.heightPixels);
	}
}
