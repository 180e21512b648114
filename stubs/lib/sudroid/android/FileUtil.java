// Stand-in for the sudroid utility library's Android file helpers (external storage).
package sudroid.android;

import android.os.Environment;

public class FileUtil extends sudroid.FileUtil {
	protected FileUtil() {
	}

	public static boolean hasSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String printSDCardRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
