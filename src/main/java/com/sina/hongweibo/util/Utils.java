package com.sina.hongweibo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sina.hongweibo.R;
import com.sina.hongweibo.SettingsPref;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.net.NetEngineFactory;

/**
 * Splash and square helpers: request signatures and client ids, theme backgrounds, leaving to the
 * home screen.
 */
public class Utils {
	private static Activity currentActivity;

	/** The drawable of the title bars in the current theme. */
	public static Drawable getTopBarBackground(Context context) {
		return ThemeManager.getInstance(context).getDrawable(R.drawable.global_title_bar_bg2);
	}

	/** Goes to the launcher, leaving the app's screens as they are. */
	public static void backToHome(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/** True until a default attitude has been stored in the settings. */
	public static boolean needsDefaultAttitude(Context context) {
		return TextUtils.isEmpty(SettingsPref.getPrefs(context).getString(
				context.getString(R.string.pref_default_attitude), null));
	}

	/** The splash ad is shown unless the settings turned it off. */
	public static boolean isFlashAdEnabled(Context context) {
		return SettingsPref.getPrefs(context).getBoolean("flash_ad_enabled", true);
	}

	public static String getSign(String uid) {
		return AppUtils.computeSign(uid);
	}

	public static String getUserAgent(Context context) {
		return NetEngineFactory.getInstance(context).getUserAgent(context.getApplicationContext());
	}

	public static String getDeviceInfo(Context context) {
		return AppUtils.getDeviceId(context);
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
