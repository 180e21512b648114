package com.sina.hongweibo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.sina.hongweibo.DetailWeiboActivity;

/**
 * Storage paths, error logging and opening a post by id.
 */
public class CommonUtils {
	private static final String TAG = "hongweibo";

	public static String getSdcardPath() {
		return isSdcardMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void logException(Throwable e) {
		Log.w(TAG, e);
	}

	/**
	 * Opens the post's detail screen, which loads the post by id; the text is its preview title.
	 * With newTask the screen starts in a task of its own.
	 */
	public static void openWeiboPage(Context context, String text, String mblogId, boolean newTask, Bundle extras) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://detail?mblogid=" + Uri.encode(mblogId)));
		intent.setClass(context, DetailWeiboActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra(Intent.EXTRA_TITLE, text);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
