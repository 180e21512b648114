/*
 * Shows a full-screen launch screen, prepares settings and background work, and then hands off to
 * MainTabActivity. onCreate starts the worker threads, schedules SplashRunnable for two seconds
 * later and, when flash ads are enabled, requests an ad whose listener callbacks set
 * isRecvFlashAd. openMainScreen reads that flag together with isOpenFlashAd. A received ad is
 * shown with the main-screen intent, and the activity finishes when the ad is dismissed; otherwise
 * the main screen starts directly. createShortcut and isShortcutInstalled both record a shortcut
 * flag in the createshortcut preferences, which onCreate reads back.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.dx.mobileads.Ad;
import cn.dx.mobileads.AdListener;
import cn.dx.mobileads.AdRequest;
import cn.dx.mobileads.util.LogUtils;
import cn.dx.mobileads.view.FlashAd;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.crashlog.CrashReporter;
import com.sina.hongweibo.util.CellWifiInfoCollector;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.Utils;

public class SplashActivity extends Activity implements AdListener{
	
	private FlashAd flashAd = null;
	/**
	 * Set to this process's id at the start of every onCreate, and public and static so other code
	 * can read it without an instance.
	 */
	public static int processId;

	/**
	 * 标记是否开启闪屏广告
	 */
	private boolean isOpenFlashAd = false;

	/**
	 * 是否成功接收到闪屏广告
	 */
	private boolean isRecvFlashAd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		processId = android.os.Process.myPid();
		// The theme is applied before super.onCreate so that views inflated afterwards pick it up.
		SettingsPref.applyTheme(this);
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; these flags hide
		// the title bar and the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		// Stays false until saveShortcutCreated has run at least once, so a first launch passes
		// false to SplashWaitThread.
		boolean isCreateShortcut = getSharedPreferences("createshortcut",
				Context.MODE_PRIVATE).getBoolean("isshortcutcreated", false);
		new SplashWaitThread(this, isCreateShortcut).start();
		// The default attitude preference is written only when Utils reports it is needed, and
		// commit writes it synchronously on the main thread.
		if (Utils.needsDefaultAttitude(SplashActivity.this)) {
			SharedPreferences.Editor editor = SettingsPref.getPrefs(SplashActivity.this).edit();
			editor.putString(getString(R.string.pref_default_attitude),
					getString(R.string.home_timeline_highlight_attitude_title));
			editor.commit();
		}
		ThemeManager.clearInvalidTheme(getApplicationContext());
		Handler initThread = new Handler();
		// Runs SplashRunnable on the main thread about 2000 ms after creation.
		initThread.postDelayed(new SplashRunnable(this), 2000);

		new InitThread(this).start();
		// isOpenFlashAd is fixed here for the life of the activity. When it is false, flashAd
		// stays null, which is why openMainScreen tests it before touching flashAd.
		isOpenFlashAd = Utils.isFlashAdEnabled(this);
		if (isOpenFlashAd) {
			LogUtils.setDebug(false);
			loadFlashAd();
		}
		// Pending crash reports are uploaded before the reporter is initialised for this run.
		CrashReporter.getInstance().uploadIfAllowed(getApplicationContext());
		CrashReporter.getInstance().init(getApplicationContext());
	}

	final void openMainScreen() {
		// Both flags must hold, so an ad that failed or has not arrived yet sends the user
		// straight to the main screen. In the ad branch the activity is not finished here;
		// onDismissScreen finishes it.
		if (isOpenFlashAd && isRecvFlashAd) {
			Intent intent = new Intent(this, MainTabActivity.class);
			flashAd.show(intent);
		} else {
			startActivity(new Intent().setClass(getApplicationContext(),
					com.sina.hongweibo.MainTabActivity.class));
			finish();
		}
	}

	private void loadFlashAd() {
		flashAd = new FlashAd(this, "YOUR_FLASH_AD_POSITION_ID");
		// The listener is set before loading so that onReceiveAd or onFailedToReceiveAd can set
		// isRecvFlashAd.
		flashAd.setAdListener(this);
		flashAd.loadAd(buildAdRequest());
	}

	private AdRequest buildAdRequest() {
		AdRequest adRequest = new AdRequest();
		// The account-bound extras are sent only when a config with a non-empty uid
		// exists. The extras after this block are always sent.
		if (AppConfig.currentConfig != null
				&& !TextUtils.isEmpty(AppConfig.currentConfig.uid)) {
			adRequest.addExtra("gsid", AppConfig.currentConfig.gsid);
			adRequest.addExtra("s",
					Utils.getSign(AppConfig.currentConfig.uid));// uid的sign
			CellWifiInfoCollector cw = new CellWifiInfoCollector(this);
			// Cell and Wi-Fi tower strings are joined with '+', and the device and subscriber
			// hashes with '_'.
			adRequest.addExtra("info", cw.getCellTowers() + "+"
					+ cw.getWifiTowers());
			adRequest.addExtra("dinfo", cw.getDeviceHash() + "_"
					+ cw.getSubscriberHash());
		}
		adRequest.addExtra("c", Constants.signKey);
		adRequest.addExtra("from", Constants.accountAppId);
		adRequest.addExtra("wm", Constants.channelCode);
		adRequest.addExtra("oldwm", Constants.reservedString);
		adRequest.addExtra("ua", Utils.getUserAgent((Context) this));
		adRequest.addExtra("i", Utils.getDeviceInfo(this));
		adRequest.addExtra("platform", "android");
		adRequest.addExtra("ref", "1");
		return adRequest;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Clears the current-activity reference held by Utils while the splash screen is in front.
		Utils.setCurrentActivity((Activity) null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and ignored, so the user cannot leave the splash screen with it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void createShortcut() {
		// Builds a launcher broadcast for a shortcut named after the app that relaunches this
		// activity.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// The duplicate extra asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN, null);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		String packagename = getPackageName();
		String classname = getLocalClassName();
		// getLocalClassName is relative to the package, so prepending the package name gives this
		// activity's fully qualified class name.
		String className = packagename + "." + classname;
		ComponentName cn = new ComponentName(packagename, className);
		shortcutIntent.setComponent(cn);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.appicon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// The flag is stored before broadcasting, so it is set even if no launcher acts on the
		// broadcast.
		saveShortcutCreated();
		sendBroadcast(shortcut);
	}

	/**
	 * Looks in two launcher content providers for a favorites row titled with the app name, and
	 * returns true if either one has it. An absent provider yields a null cursor, which counts as
	 * no match. A positive result is also saved through saveShortcutCreated.
	 */
	final boolean isShortcutInstalled() {
		ContentResolver cr = getContentResolver();
		ContentResolver cr2 = getContentResolver();
		String AUTHORITY2 = "com.android.launcher2.settings";
		Uri CONTENT_URI2 = Uri.parse("content://" + AUTHORITY2
				+ "/favorites?notify=true");
		String AUTHORITY = "com.android.launcher.settings";
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		Cursor c = cr.query(
				CONTENT_URI,
				new String[] { "title", "iconResource" },
				"title=?",
				new String[] { getString(R.string.app_name) }, null);
		Cursor c2 = cr2
				.query(
						CONTENT_URI2,
						new String[] { "title", "iconResource" },
						"title=?",
						new String[] { getString(R.string.app_name) },
						null);
		// The counts are read before the cursors are closed below.
		boolean flag = (c != null) && (c.getCount() > 0);
		boolean flag2 = (c2 != null) && (c2.getCount() > 0);
		if (c != null) {
			c.close();
		}
		if (c2 != null) {
			c2.close();
		}
		boolean flag3 = flag || flag2;
		if (flag3) {
			saveShortcutCreated();
		}
		return flag3;
	}

	/**
	 * Writes the same createshortcut/isshortcutcreated key that onCreate reads.
	 */
	private void saveShortcutCreated() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"createshortcut", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isshortcutcreated", true);
		editor.commit();
	}

	@Override
	public void onDismissScreen(Ad ad) {
		// Closing the ad ends the splash screen, because the main-screen intent was already handed
		// to the ad through show.
		finish();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// Resetting the flag makes openMainScreen fall back to starting the main screen directly.
		isRecvFlashAd = false;
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		isRecvFlashAd = true;
	}

	@Override
	public void onHideBanner(Ad ad) {
	}

	@Override
	public void onRefreshCacheFail() {
	}

	@Override
	public void onRefreshCacheSuccess() {
	}

}
