// Stand-in for the sudroid utility library's package manager helpers.
package sudroid.android;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageManagerUtil {
	private PackageManagerUtil() {
	}

	/** The versionName of the calling app's package. */
	public static String getVersion(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
