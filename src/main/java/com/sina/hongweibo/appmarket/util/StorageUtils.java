/*
 * Storage helpers for the app market: fixed directories under external storage, mount and
 * free-space checks that show a toast on failure, file-name helpers, and cleanup of the temp-data
 * directory. startCacheCleanup checks the mount state and the preference schedule, then starts a
 * CacheCleanThread that calls clearExpiredFiles. clearExpiredFiles uses maxFileCount,
 * keepFileCount and expireHours to decide how many old files to delete.
 */
package com.sina.hongweibo.appmarket.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.sina.hongweibo.R;
import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class StorageUtils {

	/**
	 * Read once when the class loads, so every path below stays fixed to the storage root seen at
	 * that moment.
	 */
	public static final String externalStorageRoot = Environment
			.getExternalStorageDirectory().toString();

	public static final String appRootDir = externalStorageRoot
			+ "/example/weibo/ExampleAppMarket";

	private static final String tempDataDir = appRootDir + "/tempdata/";

	private static final String apkDir = appRootDir + "/apk/";

	public static final int TYPE_TEMPDATA = 21;
	public static final int TYPE_APK = 22;

	public static int maxFileCount = 500;
	public static int keepFileCount = 200;
	public static long expireHours = 1;

	public static boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Creates the directory if needed; the returned path has no trailing slash because File
	 * normalizes it.
	 */
	public static String getDirectory(Context context, int type) {
		String path = "";
		switch (type) {
		case TYPE_APK:
			path = apkDir;
			break;
		case TYPE_TEMPDATA:
			path = tempDataDir;
			break;
		default:
			break;
		}

		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}

		String p = "/";
		// Fallbacks: temp data goes to the app's internal cache when its directory could not be
		// created, and the apk directory falls back to the root path. A path that exists as a
		// plain file also yields the root path.
		if (dir.exists()) {
			if (dir.isDirectory()) {
				p = dir.getPath();
			}
		} else {
			if (type == TYPE_TEMPDATA) {
				p = context.getCacheDir().getPath();
			} else {
				p = "/";
			}
		}

		return p;
	}

	public static boolean hasExternalStorage() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean checkFreeSpace(Context context, float requiredSpace) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.market_no_sdcard, Toast.LENGTH_SHORT).show();
			return false;
		}

		File root = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(root.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long availableSpace = blockSize * availableBlocks;
		// The check is strictly greater and in bytes: 4096-byte blocks times 1000 free blocks is
		// 4,096,000, which fails a request of exactly 4,096,000.
		if (availableSpace > requiredSpace) {
			return true;
		} else {
			Toast.makeText(context, R.string.market_sd_smallsize, Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	/**
	 * Takes the text between the last slash and the last dot, so a url ending in /files/app.apk
	 * gives app. If either sign is missing, or the dot comes before or right after the slash, the
	 * fixed default name is returned.
	 */
	public static String getFileNameWithoutExt(String url) {
		String name = "应用";

		if (url != null && !"".equals(url.trim())
				&& url.lastIndexOf("/") != -1 && url.lastIndexOf(".") != -1) {
			if (url.lastIndexOf("/") + 1 < url.lastIndexOf(".")) {
				name = url.substring(url.lastIndexOf("/") + 1,
						url.lastIndexOf("."));
			}
		}

		return name;
	}

	/**
	 * Returns null for null or blank input. Otherwise slashes, colons and question marks become
	 * underscores and every .png and .jpg is removed, so a/b:c.png becomes a_b_c.
	 */
	public static String toSafeFileName(String name) {
		String validName = null;
		if (name != null && !"".equals(name.trim())) {
			validName = name.replace('/', '_').replace(':', '_').replace('?',
					'_').replace(".png", "").replace(".jpg", "");
		}
		return validName;
	}

	public static void startCacheCleanup(Context c) {
		if (hasExternalStorage()
				&& AppPrefs.getInstance(c.getApplicationContext())
						.isImgClearDue()) {

			String dirPath = getDirectory(c.getApplicationContext(),
					TYPE_TEMPDATA);

			new CacheCleanThread(dirPath).start();

			// The cleanup is marked as done as soon as the thread starts, not when it finishes, so
			// the next schedule counts from now whatever the thread does.
			AppPrefs.getInstance(c).markImgClear();
		}
	}

	/**
	 * Runs on the cleanup thread. A missing directory leaves the count at zero, so the method
	 * returns below before files is used.
	 */
	static void clearExpiredFiles(File dir) {
		int clearNum = 0;

		long nowTs = 0;

		int fileLength = 0;
		File[] files = null;
		if (dir.exists() && dir.isDirectory()) {
			Date now = new Date();
			nowTs = now.getTime();
			files = dir.listFiles();
			fileLength = (files != null ? files.length : 0);
		}

		// Below maxFileCount nothing is deleted; at 500 entries or more the oldest files are
		// trimmed toward keepFileCount.
		if (fileLength < maxFileCount) {
			return;
		}

		Arrays.sort(files, new FileTimeComparator());

		// With 600 entries this allows at most 400 deletions; subdirectories count toward the
		// total but are never deleted.
		int needClearTotal = fileLength - keepFileCount;
		for (int i = 0; i < fileLength; i++) {

			File f = files[i];
			// Whole hours by integer division: a file 59 minutes old gives 0, which ends the loop
			// when expireHours is 1.
			long hours = (nowTs - f.lastModified()) / (1000 * 60 * 60);

			if (hours >= expireHours) {
				if (f.exists() && f.isFile()) {
					f.delete();
					clearNum++;
				}
			} else {
				// files are sorted by lastModified time
				break;
			}
			if (clearNum >= needClearTotal) {
				break;
			}
		}

		LogUtil.debugDefault("fileLength :" + fileLength + "needClearTotal :"
				+ needClearTotal + "clearNum :" + clearNum);
	}
}
