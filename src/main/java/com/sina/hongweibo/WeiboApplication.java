package com.sina.hongweibo;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngine;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

/**
 * The application: holds the process-wide display info and flags, applies the stored server
 * settings of ProjectModeActivity and starts the background init.
 */
public class WeiboApplication extends Application {
	public static WeiboApplication instance;
	public static Context appContext;
	public static String versionName = "";
	public static String osVersion = Build.VERSION.RELEASE;
	public static String deviceModel = Build.MODEL;
	public static String clientInfo = "";
	public static String clientId;
	public static String hashSalt = "";
	public static boolean refreshFirstItem;
	public static boolean noImageMode;
	public static boolean fastScrollEnabled;
	public static boolean needsListRefresh;
	public static boolean imageLoadPaused;
	public static boolean deferImageLoading;

	private static int screenWidth;
	private static int screenHeight;
	private static int densityDpi = 160;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		versionName = AppUtils.getVersionName(this);
		clientInfo = deviceModel + "__android__android" + osVersion;
		densityDpi = getResources().getDisplayMetrics().densityDpi;
		refreshConfig();
		new AppInitThread(this).start();
		new BusinessInitTask(this).execute();
		new UploadLogTask(this).execute();
	}

	/** Applies the server and from values that ProjectModeActivity stored; empty ones are skipped. */
	public void refreshConfig() {
		String server = ProjectModeActivity.getStoredServerUrl(this);
		if (!TextUtils.isEmpty(server)) {
			Constants.apiBaseUrl = server;
		}
		String from = ProjectModeActivity.getStoredFrom(this);
		if (!TextUtils.isEmpty(from)) {
			Constants.accountAppId = from;
		}
	}

	/** Rereads the stored settings after ProjectModeResetListener cleared them. */
	public void d() {
		refreshConfig();
	}

	void runBackgroundInit() {
		NetEngineFactory.getInstance(this);
	}

	public ContactsSession getNetInstance(Context context, String version) {
		return NetEngine.getNetInstance(context);
	}

	public static void setScreenInfo(int width, int height, int dpi) {
		screenWidth = width;
		screenHeight = height;
		densityDpi = dpi;
	}

	public static void setDisplayInfo(int width, int height, int dpi) {
		setScreenInfo(width, height, dpi);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getDensityDpi() {
		return densityDpi;
	}

	public static int getScreenDensity() {
		return densityDpi;
	}

	public static int getDensity() {
		return densityDpi;
	}

	public static int getTargetDensity() {
		return densityDpi;
	}
}
