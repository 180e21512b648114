package com.sina.hongweibo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.AccountUtils;
import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.AppState;
import com.sina.hongweibo.ComposeType;
import com.sina.hongweibo.DelayedToast;
import com.sina.hongweibo.DetailWeiboActivity;
import com.sina.hongweibo.LoadingDialog;
import com.sina.hongweibo.EditActivity;
import com.sina.hongweibo.MainTabActivity;
import com.sina.hongweibo.MessageList;
import com.sina.hongweibo.PushService;
import com.sina.hongweibo.R;
import com.sina.hongweibo.SettingsPref;
import com.sina.hongweibo.UserInfoActivity;
import com.sina.hongweibo.UserInfoActivity2;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.WeiboBrowser;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.datasource.WeiboDbHelper;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.model.Group;
import com.sina.hongweibo.model.GroupUserData;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.ShareInfo;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserEntryList;
import com.sina.hongweibo.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide helpers: caches on disk, preferences, bitmaps, links and intents, text and error formatting.
 */
public class AppUtils {
	private static final String TAG = "WeiboApp";
	private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.]+(:\\d+)?(/[\\w\\-./?%&=#~+:;,@!$*']*)?");
	private static final Pattern MENTION_PATTERN = Pattern.compile("@[\\w\\u4e00-\\u9fa5\\-]{1,30}");
	private static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#\\s]+#");
	private static final Pattern LINK_PATTERN = Pattern.compile("(https?://|www\\.)[\\w\\-.]+(/[\\w\\-./?%&=#~+:;,@!$*']*)?|[\\w.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+");
	private static final String FAVORITES_GID = "3";
	private static final String EXTRA = "com.sina.hongweibo.intent.extra.";
	private static final String BROWSER_URL = "com_sina_weibo_weibobrowser_url";
	private static final int[] BADGES = { R.drawable.badge_verified, R.drawable.badge_verified_v, R.drawable.badge_daren, R.drawable.vip_icon };
	private static Context appContext;
	private static String cacheRoot;
	private static boolean loggedIn;
	private static boolean loginChanged;
	private static WeakReference<Activity> topActivity;
	private static final Set<String> cancelled = new LinkedHashSet<String>();

	// ---- context, logging ----

	private static Context ctx() {
		return appContext != null ? appContext : WeiboApplication.instance;
	}

	public static void initContext(Context c) { appContext = c.getApplicationContext(); }
	public static void initEnvironment() { prepareDirectory(getCachePath() == null ? null : getCachePath() + Constants.baseDir); }
	public static void init(Activity a) { initContext(a); }
	public static void initActivity(Activity a) { initContext(a); }

	public static void log(CharSequence s) {
		if (Constants.debugEnabled) Log.d(TAG, String.valueOf(s));
	}

	public static void logDebug(CharSequence s) { log(s); }
	public static void debugLog(String s) { log(s); }
	public static void logMessage(CharSequence s) { Log.i(TAG, String.valueOf(s)); }
	public static void logWarning(CharSequence s) { Log.w(TAG, String.valueOf(s)); }
	public static void logError(CharSequence s) { Log.e(TAG, String.valueOf(s)); }
	public static void logErrorText(String s) { Log.e(TAG, s); }
	public static void logError(Throwable t) { Log.e(TAG, String.valueOf(t.getMessage()), t); }
	public static void logException(Throwable t) { logError(t); }
	public static void handleException(Throwable t) { logError(t); }

	// ---- preferences ----

	private static SharedPreferences prefs(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c);
	}

	private static boolean flag(Context c, String key, boolean def) {
		return prefs(c).getBoolean(key, def);
	}

	private static void setFlag(Context c, String key, boolean value) {
		prefs(c).edit().putBoolean(key, value).commit();
	}

	public static boolean isFirstRun(Context c) { return flag(c, "skin_first_run", true); }
	public static void markFirstRunDone(Context c) { setFlag(c, "skin_first_run", false); }
	public static boolean hasShownHomeTip(Context c) { return flag(c, "home_tip_shown", false); }
	public static void markHomeTipShown(Context c) { setFlag(c, "home_tip_shown", true); }
	public static boolean hasShownMessageTip(Context c) { return flag(c, "message_tip_shown", false); }
	public static void markMessageTipShown(Context c) { setFlag(c, "message_tip_shown", true); }
	public static boolean isTipShown(Context c) { return flag(c, "group_tip_shown", false); }
	public static void setTipShown(Context c, boolean shown) { setFlag(c, "group_tip_shown", shown); }
	public static boolean hasMoreTip(Context c) { return flag(c, "more_tip", true); }
	public static void setMoreTip(Context c, boolean enabled) { setFlag(c, "more_tip", enabled); }
	public static boolean hasShownBeautifyPrompt(Context c) { return flag(c, "beautify_prompt_shown", false); }
	public static void setBeautifyPromptShown(Context c, Boolean shown) { setFlag(c, "beautify_prompt_shown", shown.booleanValue()); }
	public static void setUpgradeFlag(Context c, boolean upgrade) { setFlag(c, "upgrade_available", upgrade); }
	public static void markUpdatePrompted(Context c) { prefs(c).edit().putLong("update_prompted", System.currentTimeMillis()).commit(); }
	public static Integer getFirstTabState(Context c) { return Integer.valueOf(prefs(c).getInt("message_first_tab", 0)); }
	public static void saveFirstTabState(Context c, Integer tab) { prefs(c).edit().putInt("message_first_tab", tab.intValue()).commit(); }
	public static Integer getSecondTabState(Context c) { return Integer.valueOf(prefs(c).getInt("message_second_tab", 0)); }

	public static void saveSecondTabState(Context c, Integer tab) {
		prefs(c).edit().putInt("message_second_tab", tab.intValue()).commit();
	}

	/** The last remark set, kept per signed-in account apart from the "remark" setting. */
	public static void saveRemark(Context c, String remark) {
		String uid = AppState.currentConfig == null ? "" : AppState.currentConfig.uid;
		prefs(c).edit().putString("remark_" + uid, remark).commit();
	}

	public static Set loadSet(String key) {
		String s = prefs(ctx()).getString(key, "");
		Set<String> set = new LinkedHashSet<String>();
		for (String item : s.split("\n")) if (item.length() > 0) set.add(item);
		return set;
	}

	public static void saveSet(String key, Set set) { prefs(ctx()).edit().putString(key, TextUtils.join("\n", set)).commit(); }
	public static boolean isShakeAllowed(Context c) { return flag(c, "shake", true); }
	public static boolean isImageServiceEnabled(Context c) { return flag(c, "image_service", true); }
	public static boolean isReportEnabled(Context c) { return flag(c, "social_report", true); }
	public static boolean isPullPausable(Context c) { return flag(c, "pause_pull_in_background", true); }
	public static boolean isNavigatorEnabled(Context c) { return flag(c, "show_navigator", true); }
	public static boolean isProjectModeAllowed(Context c) { return flag(c, "project_mode", Constants.debugEnabled); }
	public static boolean useDirectNetInstance(Context c) { return flag(c, "direct_net", true); }
	public static boolean useScaledCompression(Context c) { return Build.VERSION.SDK_INT >= 8; }
	public static boolean isOriginalPicMode(Context c) { return "original".equals(prefs(c).getString("download_image_quality", "")); }

	public static boolean useSmallImages(Context c) {
		return "small".equals(prefs(c).getString("download_image_quality", "")) || !isWifiNetwork(c);
	}

	public static boolean isFeedbackDisabled(Context c) { return flag(c, "feedback_disabled", false); }
	public static boolean shouldHidePasteMenu(Context c) { return !flag(c, "paste_menu", true); }
	public static boolean shouldHideAccountList(Context c) { return getSavedUsers().isEmpty(); }
	public static boolean isStatementRequired(Context c) { return isChinese(c); }
	public static boolean shouldShowTitleBackground(Context c) { return ThemeManager.getInstance(c).getTabMode() == 0; }
	public static boolean isOrientationLocked(Context c) { return flag(c, "orientation_locked", false); }
	public static boolean hasFixedOrientation(Context c) { return isOrientationLocked(c); }
	public static boolean isUiReady(Activity a) { return !a.isFinishing() && a.getWindow() != null; }
	public static boolean isGuestMode(Context c) { return AppConfig.currentConfig == null; }

	// ---- locale ----

	public static boolean isChinese(Context c) {
		return Locale.CHINESE.getLanguage().equals(c.getResources().getConfiguration().locale.getLanguage());
	}

	public static boolean isEnglish(Context c) {
		return Locale.ENGLISH.getLanguage().equals(c.getResources().getConfiguration().locale.getLanguage());
	}

	public static boolean isEnglishLanguage(Context c) { return isEnglish(c); }
	public static boolean isEnglishVersion(Context c) { return isEnglish(c); }
	public static boolean isSpaceSeparated(Context c) { return !isChinese(c); }
	public static boolean needsSpace(Context c) { return !isChinese(c); }
	public static boolean needsWordSpacing(Context c) { return !isChinese(c); }

	public static boolean isOverseasUser(Context c) {
		return !Locale.CHINA.getCountry().equals(c.getResources().getConfiguration().locale.getCountry());
	}

	// ---- device, app, network ----

	public static String getVersionName(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppVersion(Context c) { return getVersionName(c); }
	public static String getWeiboVersion(Context c) { return getVersionName(c); }
	public static String getSkinVersion(Context c) { return ThemeManager.getInstance(c).getThemeVersion(); }
	public static String getSkin(Context c) { return ThemeManager.getInstance(c).getThemeName(); }
	/** The key a skin list fetched now carries (ItemListResult.text, which the answer leaves empty); a list with another is stale. */
	public static String getCacheKey(Context c) { return ""; }

	public static boolean isUpgradeNeeded(Context c, String version) {
		return !TextUtils.isEmpty(version) && compareVersions(version, getVersionName(c)) > 0;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = parseIntOrDefault(i < x.length ? x[i] : "0", 0) - parseIntOrDefault(i < y.length ? y[i] : "0", 0);
			if (d != 0) return d;
		}
		return 0;
	}

	public static String getDeviceId(Context c) {
		String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceInfo(Context c) { return getDeviceId(c); }

	public static String getUserAgent(Context c) {
		return Build.MANUFACTURER + "-" + Build.MODEL + "__weibo__" + getVersionName(c) + "__android__android" + Build.VERSION.RELEASE;
	}

	public static String getClientInfo(Activity a) {
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		return "ua=" + getUserAgent(a) + "&wm=" + Constants.channelCode + "&resolution=" + dm.widthPixels + "x" + dm.heightPixels;
	}

	public static int getScreenWidth(Activity a) { return a.getResources().getDisplayMetrics().widthPixels; }

	public static int getStatusBarHeight(Context c) {
		int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? c.getResources().getDimensionPixelSize(id) : (int) (25 * c.getResources().getDisplayMetrics().density);
	}

	private static NetworkInfo activeNetwork(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context c) {
		NetworkInfo info = activeNetwork(c);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable() { return isNetworkAvailable(ctx()); }
	public static boolean isNetworkConnected(Context c) { return isNetworkAvailable(c); }
	public static boolean hasNetwork(Context c) { return isNetworkAvailable(c); }

	public static boolean isWifiNetwork(Context c) {
		NetworkInfo info = activeNetwork(c);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isPackageInstalled(Context c, String pkg) {
		try {
			c.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getTopActivityClassName(Context c) {
		Activity top = getTopActivity();
		return top == null || top.isFinishing() ? "" : top.getClass().getName();
	}

	public static boolean isActivityOnTop(Context c, String className) { return getTopActivityClassName(c).equals(className); }

	public static boolean isAppForeground(Context c) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) for (ActivityManager.RunningAppProcessInfo p : processes)
			if (p.processName.equals(c.getPackageName())) return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		return false;
	}

	public static boolean isAppActive(Context c) { return isAppForeground(c); }
	public static boolean isForeground(Activity a) { return isActivityOnTop(a, a.getClass().getName()); }
	public static Activity getTopActivity() { return topActivity == null ? null : topActivity.get(); }
	public static boolean supportsSplitView(View v) { return Build.VERSION.SDK_INT >= 11; }
	public static boolean supportsTiling(View v) { return Build.VERSION.SDK_INT >= 10; }
	public static boolean isPictureEditAvailable() { return isSdCardWritable(); }

	public static void setupActivityLayer(Activity a) {
		if (Build.VERSION.SDK_INT >= 11) a.getWindow().setFlags(0x01000000, 0x01000000);
	}

	public static void setupViewLayer(View v) {
		if (Build.VERSION.SDK_INT >= 11) v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public static void hideSoftInput(Context c, View v) {
		InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void playSound(Context c, Uri uri) {
		MediaPlayer player = MediaPlayer.create(c, uri);
		if (player == null) return;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	// ---- storage paths and files ----

	public static boolean isSdCardAvailable() { return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); }
	public static boolean isSdcardAvailable() { return isSdCardAvailable(); }
	public static boolean isStorageReady() { return isSdCardAvailable(); }
	public static boolean isSdCardWritable() { return isSdCardAvailable() && Environment.getExternalStorageDirectory().canWrite(); }

	public static String getSdCardPath() {
		return isSdCardAvailable() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	public static String getCachePath() { return getSdCardPath(); }

	public static String getStorageRoot() {
		String sd = getSdCardPath();
		return sd != null ? sd : ctx().getFilesDir().getAbsolutePath();
	}

	public static String getStoragePath() { return getStorageRoot(); }
	public static String getAudioDir() { return getStorageRoot(); }
	public static String getStorageDir() { return getStorageRoot() + Constants.portraitDir; }

	public static String getSaveDir() {
		String dir = getStorageRoot() + Constants.baseDir + "save/";
		prepareDirectory(dir);
		return dir;
	}

	public static long getMaxImageSaveSize() { return 5L * 1024 * 1024; }
	public static String getCacheDir(Context c) { return c.getCacheDir().getAbsolutePath(); }

	public static String getImageCacheDir(Context c) {
		String dir = (isSdCardWritable() ? getSdCardPath() : getCacheDir(c)) + Constants.preDir;
		prepareDirectory(dir);
		return dir;
	}

	public static String getImageCachePath(Context c) { return getImageCacheDir(c); }
	public static String getImageCachePath(String url) { return getCacheFile(getImageCacheDir(ctx()), url); }
	public static String getLocalPath(String url) { return getImageCachePath(url); }
	public static String resolveImageUrl(String url) { return getImageCachePath(url); }

	/** The file that caches url under dir: the url's MD5, so that each url has one file. */
	public static String getCacheFile(String dir, String url) { return new File(dir, md5(url)).getAbsolutePath(); }
	public static String getCachePath(String dir, String url) { return getCacheFile(dir, url); }

	// The cached copy of a url, or null where it has not been fetched yet.
	private static String existing(String path) {
		return new File(path).exists() ? path : null;
	}

	public static String getCachedFilePath(String dir, String url) { return existing(getCacheFile(dir, url)); }
	public static String getCachedImagePath(String dir, String url) { return existing(getCacheFile(dir, url)); }
	public static String getCachedPath(String dir, String url) { return existing(getCacheFile(dir, url)); }
	public static String getCacheFilePath(String dir, String url) { return getCacheFile(dir, url); }
	public static String getCachedFile(String dir, String url) { return existing(getCacheFile(dir, url)); }
	public static File getCachedFile(String path, Context c) { return new File(path); }
	public static String readAvatarPath(String key) { return getCacheFile(getStorageDir(), key); }

	public static File getFileFromUri(String uri, Context c) {
		Uri u = Uri.parse(uri);
		if ("file".equals(u.getScheme()) || u.getScheme() == null) return new File(u.getPath());
		android.database.Cursor cursor = c.getContentResolver().query(u, new String[] { "_data" }, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) return new File(cursor.getString(0));
		} finally {
			if (cursor != null) cursor.close();
		}
		return new File(u.getPath());
	}

	public static File resolveFile(String uri, Context c) { return getFileFromUri(uri, c); }

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(String.valueOf(s).hashCode());
		}
	}

	public static void prepareDirectory(String dir) {
		if (dir != null) new File(dir).mkdirs();
	}

	public static void ensureDirectory(String dir) { prepareDirectory(dir); }
	public static void prepareCacheDir(String dir) { prepareDirectory(dir); }
	public static void prepareDir(String dir) { prepareDirectory(dir); }

	public static boolean isEmpty(String dir) {
		String[] files = dir == null ? null : new File(dir).list();
		return files == null || files.length == 0;
	}

	public static void deleteFile(File f) {
		if (f == null || !f.exists()) return;
		File[] children = f.listFiles();
		if (children != null) for (File child : children) deleteFile(child);
		f.delete();
	}

	public static void clearDirectory(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) for (File child : children) deleteFile(child);
	}

	public static void deleteLocalFile(String path) {
		if (path != null) new File(path).delete();
	}

	public static void deleteTempFile(String path) { deleteLocalFile(path); }

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
	}

	// ---- serialized caches ----

	private static Object readObject(String dir, String name) {
		File f = new File(dir == null ? cacheDir() : dir, name);
		if (!f.exists()) return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			return in.readObject();
		} catch (Exception e) {
			f.delete();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	private static void writeObject(String dir, String name, Object value) {
		if (dir == null) dir = cacheDir();
		File f = new File(dir, name);
		if (value == null) {
			f.delete();
			return;
		}
		new File(dir).mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeObject(value);
		} catch (IOException e) {
			logError(e);
		} finally {
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException e) {
		}
	}

	private static String cacheDir() {
		return cacheRoot != null ? cacheRoot : ctx().getCacheDir().getAbsolutePath();
	}

	private static String uidName(String name, AccountInfo account) {
		return name + "_" + (account == null ? "" : account.uid);
	}

	private static List list(Object o) {
		return o instanceof List ? (List) o : new ArrayList();
	}

	private static int intValue(Object o, int def) {
		return o instanceof Integer ? ((Integer) o).intValue() : def;
	}

	// accounts
	public static AccountInfo loadAccount(String dir) {
		if (dir != null) cacheRoot = dir;
		return (AccountInfo) readObject(dir, "account");
	}

	public static AccountInfo loadUser(String dir) { return loadAccount(dir); }
	public static AccountInfo loadCachedAccount(String dir) { return loadAccount(dir); }
	public static AccountInfo readAccountInfo(String dir) { return loadAccount(dir); }

	public static AccountInfo createConfig(String dir) {
		AccountInfo a = loadAccount(dir);
		return a != null ? a : AppConfig.defaultConfig;
	}

	public static AccountInfo getUser(String dir) { return loadAccount(dir); }

	public static void saveCurrentUser(AccountInfo account, String dir, Context c) {
		if (dir != null) cacheRoot = dir;
		writeObject(dir, "account", account);
	}

	public static void saveAccount(AccountInfo account, String dir, Context c) { saveCurrentUser(account, dir, c); }
	public static void saveAccountInfo(AccountInfo account, String dir, Context c) { saveCurrentUser(account, dir, c); }
	public static void saveCachedAccount(AccountInfo account, String dir, Context c) { saveCurrentUser(account, dir, c); }

	public static void initAppConfig(AccountInfo account, String dir, Context c) {
		AppConfig.currentConfig = account;
		saveCurrentUser(account, dir, c);
		setLoggedIn(account != null);
	}

	public static void saveAccount(String dir, AccountInfo account) { saveCurrentUser(account, dir, null); }
	public static void setSession(Context c, String dir, AccountInfo account) { AppState.account = account; }
	public static void saveSession(Context c, String dir, AccountInfo account) { setSession(c, dir, account); }
	public static void clearSession(Context c) { setSession(c, null, null); }

	public static boolean hasAccount(Context c) {
		return AppConfig.currentConfig != null || loadAccount(c.getCacheDir().getAbsolutePath()) != null;
	}

	/** The names signed in with on this device (the login screen's suggestions), apart from the recent accounts. */
	public static List getSavedUsers() {
		List names = (List) readObject(null, "login_names");
		return names == null ? new ArrayList() : names;
	}

	/** Adds the given accounts' names to the saved ones. */
	public static void saveAccountList(List accounts) {
		List names = getSavedUsers();
		names.addAll(accounts);
		writeObject(null, "login_names", new ArrayList(names));
	}
	public static void clearAccountCache() { writeObject(null, "account", null); }

	public static void clearLoginInfo() {
		AppConfig.currentConfig = null;
		AppConfig.currentToken = null;
		setLoggedIn(false);
	}

	public static void clearUserData(Context c) {
		clearLoginInfo();
		clearAccountCache();
		clearSession(c);
	}

	public static void setLoggedIn(boolean b) { loggedIn = b; }
	public static void setLoginState(boolean b) { loggedIn = b; }
	public static boolean isLoggedIn() { return loggedIn || AppConfig.currentConfig != null; }
	public static void setLoginChanged(boolean b) { loginChanged = b; }
	// The path of the cached account, or null when there is none.
	public static String loadCacheFile(String dir) {
		File f = new File(dir, "account");
		return f.exists() ? f.getAbsolutePath() : null;
	}

	// per-account state
	public static int loadCurrentTab(String dir, AccountInfo account) { return intValue(readObject(dir, uidName("tab", account)), 0); }

	public static void saveCurrentTab(int tab, String dir, AccountInfo account) {
		writeObject(dir, uidName("tab", account), Integer.valueOf(tab));
	}

	public static void saveTabState(int tab, String dir, AccountInfo account) { saveCurrentTab(tab, dir, account); }
	public static int loadLastTab(String dir, AccountInfo account) { return intValue(readObject(dir, uidName("friend_tab", account)), 0); }

	public static void saveLastTab(int tab, String dir, AccountInfo account) {
		writeObject(dir, uidName("friend_tab", account), Integer.valueOf(tab));
	}

	public static int[] loadPageSizes(String dir, AccountInfo account) {
		Object o = readObject(dir, uidName("page_sizes", account));
		return o instanceof int[] ? (int[]) o : new int[8];
	}

	public static void savePageSizes(int[] sizes, String dir, AccountInfo account) {
		writeObject(dir, uidName("page_sizes", account), sizes);
	}

	public static int[] loadCounters(String dir, AccountInfo account) {
		Object o = readObject(dir, uidName("counters", account));
		return o instanceof int[] ? (int[]) o : new int[8];
	}

	public static void saveCounters(int[] counters, String dir, AccountInfo account) {
		writeObject(dir, uidName("counters", account), counters);
	}

	// lists
	public static List loadFavorites(String dir, AccountInfo account) { return readTab4Cache(dir, account); }
	public static void saveFavCache(String dir, AccountInfo account) { writeObject(dir, uidName("tab4", account), null); }
	public static void clearCache(String dir, AccountInfo account) { writeObject(dir, uidName("tab4", account), null); }
	public static List loadComments(String dir, AccountInfo account) { return readTab5Cache(dir, account); }
	public static List loadMessages(String dir, AccountInfo account) { return readTab6Cache(dir, account); }
	public static List readTab4Cache(String dir, AccountInfo account) { return list(readObject(dir, uidName("tab4", account))); }
	public static List readTab5Cache(String dir, AccountInfo account) { return list(readObject(dir, uidName("tab5", account))); }
	public static List readTab6Cache(String dir, AccountInfo account) { return list(readObject(dir, uidName("tab6", account))); }
	public static void saveHotList(List list, String dir) { writeObject(dir, "hot_list", new ArrayList(list)); }
	public static void clearHotList(String dir) { writeObject(dir, "hot_list", null); }
	public static void saveHotestList(List list, String dir) { writeObject(dir, "hotest_list", new ArrayList(list)); }
	public static void clearHotestList(String dir) { writeObject(dir, "hotest_list", null); }
	public static void saveTimelineList(List list, String dir) { writeObject(dir, "timeline_list", new ArrayList(list)); }
	public static void clearTimelineList(String dir) { writeObject(dir, "timeline_list", null); }
	public static void cacheItems(Context c, List items) { writeObject(getCacheDir(c), "skin_items", new ArrayList(items)); }

	public static void saveMessageCache(List items, int type, String uid, String dir, AccountInfo account) {
		writeObject(dir, uidName("message_" + type + "_" + uid, account), new ArrayList(items));
	}

	public static void clearMessageCache(String uid, String dir, AccountInfo account) {
		for (int type = 0; type < 4; type++) writeObject(dir, uidName("message_" + type + "_" + uid, account), null);
	}

	// users
	public static UserInfo loadUserInfo(String dir, String uid) { return (UserInfo) readObject(dir, "user_" + uid); }
	public static UserInfo loadUserInfo(Context c, String uid) { return loadUserInfo(getCacheDir(c), uid); }
	public static UserInfo loadCachedUser(String dir, String uid) { return loadUserInfo(dir, uid); }
	public static UserInfo readCachedUser(String dir, String uid) { return loadUserInfo(dir, uid); }
	public static UserInfo readUserInfo(String dir, String uid) { return loadUserInfo(dir, uid); }
	public static UserInfo readUserProfile(String dir, String uid) { return loadUserInfo(dir, uid); }
	public static UserInfo getCachedUser(String dir, String uid) { return loadUserInfo(dir, uid); }
	public static UserInfo loadGroupInfo(String dir, String uid) { return loadUserInfo(dir, uid); }

	public static void saveUserInfo(String dir, UserInfo user) {
		if (user != null) writeObject(dir, "user_" + user.uid, user);
	}

	public static void writeCachedUser(String dir, UserInfo user) { saveUserInfo(dir, user); }
	public static void writeCache(String dir, UserInfo user) { saveUserInfo(dir, user); }

	// ---- database ----

	private static WeiboDbHelper db(Context c) {
		return WeiboDbHelper.getInstance(c);
	}

	private static ContentValues[] blogValues(List blogs, String gid, String uid) {
		ContentValues[] values = new ContentValues[blogs.size()];
		for (int i = 0; i < values.length; i++) {
			Mblog m = (Mblog) blogs.get(i);
			ContentValues cv = new ContentValues();
			cv.put("uid", m.uid);
			cv.put("favid", m.favoriteId);
			cv.put("mblogid", m.mblogId);
			cv.put("feedid", m.feedId);
			cv.put("nick", m.nick);
			cv.put("remark", m.remark);
			cv.put("portrait", m.portraitUrl);
			cv.put("vip", m.vip ? (m.vipStar ? "2" : "1") : m.vipBlue ? "3" : m.vipOther ? "4" : "0");
			cv.put("content", m.content);
			cv.put("rtrootuid", m.rtRootUid);
			cv.put("rtrootnick", m.rtRootNick);
			cv.put("rtrootvip", m.rtRootVip ? "1" : "0");
			cv.put("rtreason", m.rtReason);
			cv.put("rtnum", m.repostCount);
			cv.put("commentnum", m.commentCount);
			cv.put("time", String.valueOf(m.time == null ? 0 : m.time.getTime()));
			cv.put("pic", m.pic);
			cv.put("src", m.source);
			cv.put("rtrootid", m.rtRootId);
			cv.put("longitude", m.longitude);
			cv.put("latitude", m.latitude);
			cv.put("distance", m.distance);
			cv.put("mblogtype", m.mblogType);
			cv.put("mblogtypename", m.mblogTypeName);
			cv.put("mark", m.mark);
			values[i] = cv;
		}
		return values;
	}

	public static boolean saveBlogs(Context c, List blogs, int table, String gid, String uid) {
		return blogs != null && db(c).insertRows(blogValues(blogs, gid, uid), table, gid, uid);
	}

	public static Object loadBlogs(Context c, int table, String gid, String uid) { return db(c).queryRows(table, gid, uid); }
	public static void clearBlogs(Context c, Integer table, String gid) { db(c).clearTable(table.intValue(), gid); }

	public static boolean saveNearbyBlogs(Context c, List blogs, int table, String gid, String uid) {
		return saveBlogs(c, blogs, table, gid, uid);
	}

	public static Object queryNearbyBlogs(Context c, int table, String gid, String uid) { return loadBlogs(c, table, gid, uid); }
	public static void clearNearbyBlogs(Context c, int table, String gid) { clearBlogs(c, Integer.valueOf(table), gid); }
	public static void clearDbList(Context c, int table, String gid) { clearBlogs(c, Integer.valueOf(table), gid); }

	/** Drops a blog from the cached timelines (table 0), or from the cached favorites only (table 1). */
	public static void clearMblogCache(Context c, String mblogId, int table, String dir) {
		if (table == 0) db(c).deleteRecord(mblogId, 0, null);
		else db(c).getWritableDatabase().delete("home_table", "mblogid = ? AND gid = ?", new String[] { mblogId, FAVORITES_GID });
	}

	public static void saveCacheState(Context c, String mblogId, int table, String dir) { clearMblogCache(c, mblogId, table, dir); }
	public static void downloadFile(Context c, String mblogId, int table, String dir) { clearMblogCache(c, mblogId, table, dir); }

	// ---- bitmaps ----

	/**
	 * The bitmap of url, read from its cache file under dir + subDir, else downloaded there first.
	 * Portraits are cut to avatar size; round gives them rounded corners.
	 */
	public static Bitmap loadBitmap(String url, String dir, Context c, boolean round, boolean portrait, String subDir) {
		if (TextUtils.isEmpty(url)) return null;
		String folder = (dir == null ? getCacheDir(c) : dir) + subDir;
		prepareDirectory(folder);
		File f = new File(getCacheFile(folder, url));
		if (!f.exists() && !download(url, f)) return null;
		Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
		if (b == null) return null;
		if (portrait) {
			int size = (int) (50 * c.getResources().getDisplayMetrics().density);
			b = scaleBitmap(b, size, size);
		}
		return round ? roundCorner(b, b.getWidth(), b.getWidth() / 8) : b;
	}

	private static boolean download(String url, File target) {
		HttpURLConnection conn = null;
		File tmp = new File(target.getAbsolutePath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != 200) return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				copy(in, out);
			} finally {
				closeQuietly(in);
				closeQuietly(out);
			}
			if (cancelled.remove(url)) {
				tmp.delete();
				return false;
			}
			return tmp.renameTo(target);
		} catch (IOException e) {
			tmp.delete();
			return false;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	public static void cancelDownload(String url) {
		if (url != null) cancelled.add(url);
	}

	public static Bitmap loadBitmap(String url, String dir, Context c, boolean round, boolean portrait, boolean original, String subDir, Object callback) {
		return loadBitmap(url, dir, c, round, portrait, subDir);
	}

	public static Bitmap loadBitmapWithProgress(String url, String dir, Context c, boolean round, boolean portrait, boolean original, String subDir, Object callback) {
		return loadBitmap(url, dir, c, round, portrait, subDir);
	}

	public static Bitmap fetchBitmap(String url, String dir, Context c, boolean round, boolean portrait, String subDir) {
		return loadBitmap(url, dir, c, round, portrait, subDir);
	}

	public static Bitmap downloadBitmap(String url, String dir, Context c, boolean round, boolean portrait, String subDir) {
		return loadBitmap(url, dir, c, round, portrait, subDir);
	}

	public static Bitmap loadBitmapFile(String url, String dir, Context c, boolean round, boolean portrait, String subDir) {
		return loadBitmap(url, dir, c, round, portrait, subDir);
	}

	public static Bitmap loadCachedBitmap(String url, String dir, Context c, boolean round, boolean portrait, String subDir) {
		return loadBitmap(url, dir, c, round, portrait, subDir);
	}

	public static Bitmap loadImage(String url, String dir, Context c, boolean round, boolean portrait, String subDir) {
		return loadBitmap(url, dir, c, round, portrait, subDir);
	}

	public static Bitmap loadPortrait(String url, String dir, Context c, boolean round, boolean portrait, String subDir) {
		return loadBitmap(url, dir, c, round, portrait, subDir);
	}

	public static Bitmap loadThumbnail(String url, String dir, Context c, boolean round, boolean portrait, String subDir) {
		return loadBitmap(url, dir, c, round, portrait, subDir);
	}

	public static void loadImage(AsyncTask task, String url, ImageView view) { executeTask(task, new String[] { url }); }

	public static Bitmap scaleBitmap(Bitmap b, int width, int height) {
		if (b == null || (b.getWidth() == width && b.getHeight() == height)) return b;
		return Bitmap.createScaledBitmap(b, width, height, true);
	}

	public static Bitmap scaleBitmap(Bitmap b, BitmapFactory.Options opt) {
		return opt == null || opt.outWidth <= 0 ? b : scaleBitmap(b, opt.outWidth, opt.outHeight);
	}

	public static Bitmap roundCorner(Bitmap src, int size, int radius) { return createRoundedBitmap(src, size, size, radius); }

	public static Bitmap createRoundedBitmap(Bitmap src, int width, int height, int radius) {
		if (src == null) return null;
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), rect, paint);
		return out;
	}

	public static Bitmap getRoundedBitmap(Bitmap src, int width, int height, int radius) {
		return createRoundedBitmap(src, width, height, radius);
	}

	public static Bitmap resizeBitmap(Bitmap src, int width, int height, int radius) {
		return createRoundedBitmap(src, width, height, radius);
	}

	private static Bitmap resourceBitmap(Context c, int id) {
		return BitmapFactory.decodeResource(c.getResources(), id);
	}

	public static Bitmap getDefaultAvatar(Context c) { return resourceBitmap(c, R.drawable.default_avatar); }
	public static Bitmap getDefaultPortrait(Context c) { return resourceBitmap(c, R.drawable.default_portrait); }
	public static Bitmap getPlaceholderAvatar(Context c) { return getDefaultPortrait(c); }
	public static Bitmap getDefaultBitmap(Context c) { return getDefaultPortrait(c); }
	public static Bitmap getPlaceholderBitmap(Context c) { return resourceBitmap(c, R.drawable.pic_default); }

	public static void setAvatarBitmap(ImageView v, Bitmap b, float width, float height) {
		v.setImageBitmap(b == null ? null : scaleBitmap(b, (int) width, (int) height));
	}

	public static void displayAvatar(ImageView v, Bitmap b, float width, float height) { setAvatarBitmap(v, b, width, height); }
	public static void applyAvatar(ImageView v, Bitmap b, float width, float height) { setAvatarBitmap(v, b, width, height); }

	public static boolean readImageLocation(Object helper, String path, double[] loc) {
		try {
			float[] latLong = new float[2];
			if (!new ExifInterface(path).getLatLong(latLong)) return false;
			loc[0] = latLong[0];
			loc[1] = latLong[1];
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ---- badges ----

	/** Shows the badge of the first set flag (verified, enterprise, talent, member), or hides the view. */
	private static boolean on(Object flag) {
		return flag instanceof Boolean ? ((Boolean) flag).booleanValue() : flag instanceof Number && ((Number) flag).intValue() > 0;
	}

	// Flags come as booleans or as 0/1 ints, as the models hold them.
	private static void badge(ImageView v, Object... flags) {
		for (int i = 0; i < flags.length && i < BADGES.length; i++) {
			if (on(flags[i])) {
				v.setImageResource(BADGES[i]);
				v.setVisibility(View.VISIBLE);
				return;
			}
		}
		v.setVisibility(View.GONE);
	}

	public static void setBadge(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setBadge(ImageView v, Object a, Object b, Object c) { badge(v, a, b, c); }
	public static void applyAvatarStyle(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void applyBadge(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void applyBadge(ImageView v, Object a, Object b, Object c) { badge(v, a, b, c); }
	public static void applyBadges(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void applyLayout(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void applyLayout(ImageView v, Object a, Object b, Object c) { badge(v, a, b, c); }
	public static void applyPictureState(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void applyUserBadges(ImageView v, Object a, Object b, Object c) { badge(v, a, b, c); }
	public static void setAvatarFrame(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setBadgeFlags(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setBadgeIcons(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setBadgeState(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setBadgeVisibility(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setBadgeVisibility(ImageView v, Object a, Object b, Object c) { badge(v, a, b, c); }
	public static void setStatusIconFlags(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setUserBadge(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setUserBadge(ImageView v, Object a, Object b, Object c) { badge(v, a, b, c); }
	public static void setUserBadges(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setUserIcon(ImageView v, Object a, Object b, Object c) { badge(v, a, b, c); }
	public static void setUserIcons(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setVerifiedBadge(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setVerifiedBadge(ImageView v, Object a, Object b, Object c) { badge(v, a, b, c); }
	public static void setVerifiedIcon(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setVipBadge(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void showAvatarBadge(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void showVipBadge(ImageView v, Object a, Object b, Object c) { badge(v, a, b, c); }
	public static void updateBadge(ImageView v, Object a, Object b, Object c, Object d) { badge(v, a, b, c, d); }
	public static void setStatusIcon(ImageView v, Object vip, Object verified, Object blueVip) { badge(v, verified, blueVip, false, vip); }
	public static void setUserStateIcons(ImageView v, Object verified, Object vip, int verifiedType) {
		badge(v, on(verified) && verifiedType == 0, on(verified) && verifiedType > 0, false, vip);
	}
	public static void showBadge(ImageView v, int type, int level, String extra) { badge(v, type == 1, type == 2, !TextUtils.isEmpty(extra), level); }
	public static void showUserBadge(ImageView v, Object verified, Object vip, Object blueVip) { badge(v, verified, blueVip, false, vip); }
	public static void showVerifiedBadge(ImageView v, Object verified, Object orgVerified, Object vip) { badge(v, verified, orgVerified, false, vip); }
	public static void showVerifyBadge(ImageView v, Object verified, int type, int member, int rank) {
		badge(v, on(verified) && type == 0, on(verified) && type > 0, false, member);
	}

	public static void applyAvatarBadge(ImageView v, String url, int width, int height) {
		v.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
	}

	private static void followButton(Context c, TextView v, int relation) {
		// 1 following, 2 following each other; others may be followed.
		v.setText(relation == 1 ? R.string.already_attend : relation == 2 ? R.string.contacts_mutual_follows : R.string.attention);
		v.setEnabled(relation != 1 && relation != 2);
	}

	public static void updateFollowButton(Context c, TextView v, int relation) { followButton(c, v, relation); }
	public static void updateRelationButton(Context c, TextView v, int relation) { followButton(c, v, relation); }
	public static void setFollowButton(Context c, TextView v, int relation) { followButton(c, v, relation); }
	public static void setFollowState(Context c, TextView v, int relation) { followButton(c, v, relation); }

	// ---- backgrounds ----

	private static Drawable themed(Context c, int id) {
		return ThemeManager.getInstance(c).getDrawable(id);
	}

	public static Drawable getBackgroundDrawable(Context c) { return themed(c, R.drawable.background); }
	public static Drawable getWindowBackground(Context c) { return themed(c, R.drawable.background); }
	public static Drawable getDefaultBackground(Context c) { return themed(c, R.drawable.background); }
	public static Drawable getThemeBackground(Context c) { return themed(c, R.drawable.background); }
	public static Drawable getContentBackground(Context c) { return themed(c, R.drawable.timeline_bg); }
	public static Drawable getListBackground(Context c) { return themed(c, R.drawable.bg_list); }
	public static Drawable getItemBackground(Context c) { return themed(c, R.drawable.list2_bg_selector); }
	public static Drawable getListItemBackground(Context c) { return themed(c, R.drawable.list2_bg_selector); }
	public static Drawable getCardBackground(Context c) { return themed(c, R.drawable.card_bg); }
	public static Drawable getHeaderBackground(Context c) { return themed(c, R.drawable.list_header_bg_gray); }
	public static Drawable getGroupHeaderBackground(Context c) { return themed(c, R.drawable.group_header); }
	public static Drawable getFooterBackground(Context c) { return themed(c, R.drawable.footer_bg_list); }

	// ---- text ----

	public static Pattern getUrlPattern() { return URL_PATTERN; }
	public static Pattern getMentionPattern() { return MENTION_PATTERN; }
	public static Pattern getLinkPattern() { return LINK_PATTERN; }

	/** Colours the mentions, topics and links of text and makes the links clickable. */
	private static void highlight(Context c, Spannable text) {
		if (text == null) return;
		int color = ThemeManager.getInstance(c).getColor(R.color.main_link_text_color);
		for (Pattern p : new Pattern[] { MENTION_PATTERN, TOPIC_PATTERN }) {
			Matcher m = p.matcher(text);
			while (m.find()) text.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Matcher m = URL_PATTERN.matcher(text);
		while (m.find()) text.setSpan(new LinkSpan(m.group()), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** A link in a text: opened the app's way (openLink), not handed to the system. */
	private static class LinkSpan extends URLSpan {
		LinkSpan(String url) { super(url); }
		@Override public void onClick(View widget) { openLink(widget.getContext(), getURL()); }
	}

	public static void linkify(Context c, Spannable text) { highlight(c, text); }
	public static void applyLinkStyle(Context c, Spannable text) { highlight(c, text); }
	public static void applySpans(Context c, Spannable text) { highlight(c, text); }
	public static void applyEmoticons(Context c, Spannable text) { highlight(c, text); }
	public static void applyEmotionSpans(Context c, Spannable text) { highlight(c, text); }
	public static void highlightEmotions(Context c, Spannable text) { highlight(c, text); }
	public static void renderEmotions(Context c, Spannable text) { highlight(c, text); }
	public static void formatContent(Context c, Spannable text) { highlight(c, text); }
	public static void formatContentSpans(Context c, Spannable text) { highlight(c, text); }
	public static void applyLinks(Context c, Spannable text, String baseUrl, Object extra) { highlight(c, text); }
	public static void highlightText(Context c, Spannable text, int color, Object extra) { highlight(c, text); }
	public static void highlightContent(Context c, Spannable text, String uid, Object extra, Object blog) { highlight(c, text); }
	/** Puts the user's verified and member icons into the spaces that follow the name in text. */
	public static void applyUserSpans(Context c, UserInfo user, Spannable text) {
		int pos = text.toString().replaceAll("\\s+$", "").length() + 1;
		for (int icon : new int[] { on(user.verified) ? R.drawable.badge_verified : 0, on(user.vip) ? R.drawable.vip_icon : 0 }) {
			if (icon == 0 || pos >= text.length()) continue;
			text.setSpan(new ImageSpan(c, icon), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			pos += 2;
		}
	}

	public static void appendUserIcons(Context c, UserInfo user, Spannable text) { applyUserSpans(c, user, text); }
	/** Highlights text and shows pic, where there is one, in place of the first character of its first link. */
	public static void applyUrlSpan(Context c, Spannable text, Object link, Bitmap pic, String type) {
		highlight(c, text);
		Matcher m = URL_PATTERN.matcher(text);
		if (pic != null && m.find()) text.setSpan(new ImageSpan(c, pic), m.start(), m.start() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void setProfileSpan(Context c, Spannable text, Object link, Bitmap pic, String type) { applyUrlSpan(c, text, link, pic, type); }
	public static String formatContent(String text, String format) { return String.format(format, text); }
	public static String formatCount(int count) { return count >= 10000 ? (count / 10000) + "万" : String.valueOf(count); }
	public static String formatCount(Context c, int count) { return count < 10000 || isChinese(c) ? formatCount(count) : count / 1000 + "K"; }
	public static String formatNumber(int count) { return formatCount(count); }

	/** Relative time: seconds, minutes, hours ago, today's time, else the date. */
	public static String formatTime(Context c, Date date) {
		if (date == null) return "";
		long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (diff < 60) return Math.max(diff, 1) + c.getString(R.string.second_label);
		if (diff < 3600) return diff / 60 + c.getString(R.string.minute_label);
		Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
		then.setTime(date);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR))
			return c.getString(R.string.today_label) + " " + new SimpleDateFormat("HH:mm").format(date);
		return new SimpleDateFormat(now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm").format(date);
	}

	public static String formatDate(Context c, Date date) { return formatTime(c, date); }
	public static String processTime(Context c, Date date) { return formatTime(c, date); }
	public static String formatTitle(Context c, String title) { return title == null ? "" : title.trim(); }
	public static String formatDetail(Context c, String detail) { return formatTitle(c, detail); }
	public static String formatStatusText(Context c, String text) { return formatTitle(c, text); }
	public static String setStatusText(Context c, String text) { return formatTitle(c, text); }
	public static String applyExtraInfo(Context c, String text) { return formatTitle(c, text); }
	public static String applyBadge(Context c, String badge) { return formatTitle(c, badge); }
	public static String formatRemark(Context c, String remark) { return TextUtils.isEmpty(remark) ? "" : "(" + remark + ")"; }

	public static void setNameWithLevel(Context c, TextView v, int level) {
		v.setCompoundDrawablesWithIntrinsicBounds(0, 0, level > 0 ? R.drawable.vip_icon : 0, 0);
	}

	public static String normalize(String s) { return s == null ? "" : s.trim(); }
	public static String normalizeInput(String s) { return normalize(s); }

	/** The name in pinyin, lower case when asked, as the contact lists group it by letter 'a' to 'z'. */
	public static String toSortKey(String name, boolean lower) {
		String key = PinyinMatcher.getInstance(ctx()).toPinyin(normalize(name));
		return lower ? key.toLowerCase(java.util.Locale.US) : key;
	}

	public static int parseIntOrDefault(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static String computeSign(String uid) { return md5(uid + Constants.signKey).substring(0, 6); }
	public static String computeSignature(String uid) { return computeSign(uid); }
	public static String createQrcodeContent(String value) { return "sinaweibo://userinfo?uid=" + value; }

	public static String buildQrCodeContent(String pageId, String title) {
		return "http://weibo.cn/qr/page?pageid=" + pageId + "&title=" + encodeUrl(title);
	}

	public static String encodeUrl(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}

	// ---- errors ----

	public static Throwable getRootCause(Throwable t) {
		while (t != null && t.getCause() != null && t.getCause() != t) t = t.getCause();
		return t;
	}

	/** The server's own message for t, or null where only a network failure can be told. */
	private static String errorKey(Throwable t) {
		Throwable root = getRootCause(t);
		if (root == null || root instanceof IOException || root instanceof NetworkException) return null;
		return root.getMessage();
	}

	private static String errorText(Context c, String key) {
		return TextUtils.isEmpty(key) ? c.getString(R.string.communicating_failed) : key;
	}

	public static String getErrorMessage(Throwable t) { return errorKey(t); }
	public static String getErrorCode(Throwable t) { return errorKey(t); }
	public static String getErrorCause(Throwable t) { return errorKey(t); }
	public static String getErrorInfo(Throwable t) { return errorKey(t); }
	public static String parseError(Throwable t) { return errorKey(t); }
	public static String resolveError(Throwable t) { return errorKey(t); }
	public static String describeError(Throwable t) { return errorKey(t); }
	public static String toMessage(Throwable t) { return errorKey(t); }
	public static String errorMessage(Throwable t) { return errorKey(t); }
	public static String getErrorMessage(Context c, Throwable t) { return errorText(c, errorKey(t)); }
	public static String getErrorMessage(Context c, String key) { return errorText(c, key); }
	public static String getErrorText(Context c, String key) { return errorText(c, key); }
	public static String formatMessage(Context c, String key) { return errorText(c, key); }
	public static String formatError(Context c, String key) { return errorText(c, key); }
	public static String formatErrorMessage(Context c, String key) { return errorText(c, key); }
	public static String toLocalMessage(Context c, String key) { return errorText(c, key); }
	public static String buildErrorMessage(Context c, String key) { return errorText(c, key); }

	public static void reportError(Context c, boolean show, String message) {
		logErrorText(message);
		if (show) Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context c, boolean show, String message) { reportError(c, show, message); }
	public static void showToast(Context c, boolean show, String message) { reportError(c, show, message); }

	// ---- dialogs and toasts ----

	public static Toast createToast(int resId, Context c) {
		Toast t = Toast.makeText(c, resId, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		return t;
	}

	public static Toast createAppToast(int resId, Context c) { return createToast(resId, c.getApplicationContext()); }

	public static TextView createTextView(int resId, Context c) {
		TextView v = new TextView(c);
		v.setText(resId);
		v.setPadding(10, 0, 0, 0);
		return v;
	}

	public static DelayedToast createDelayedToast(int resId, Context c) {
		DelayedToast t = new DelayedToast(c, resId, false);
		t.setMessage(resId, c);
		return t;
	}

	public static DelayedToast createLoader(int resId, Context c) { return createDelayedToast(resId, c); }

	public static LoadingDialog createLoadingDialog(int resId, Context c) {
		LoadingDialog d = new LoadingDialog(c, resId, false);
		d.setMessage(resId, c);
		return d;
	}

	public static DelayedToast createProgressDialog(int resId, Context c) { return createDelayedToast(resId, c); }
	public static DelayedToast createProgress(int resId, Context c) { return createDelayedToast(resId, c); }

	/** A dialog with the message resId: style 1 a cancelable progress dialog, 0 one that is not, -1 an alert. */
	public static Dialog createDialog(int resId, Context c, int style) {
		if (style < 0) return new AlertDialog.Builder(c).setMessage(resId).setPositiveButton(R.string.ok, null).create();
		ProgressDialog d = new ProgressDialog(c);
		d.setMessage(c.getString(resId));
		d.setIndeterminate(true);
		d.setCancelable(style == 1);
		return d;
	}

	public static Dialog createAlertDialog(int resId, Context c, int style) { return createDialog(resId, c, style); }
	public static Dialog createLoadingDialog(int resId, Context c, int style) { return createDialog(resId, c, style); }
	public static Dialog createProgressDialog(int resId, Context c, int style) { return createDialog(resId, c, style); }

	public static Dialog showWaitDialog(int resId, Context c, int style) {
		Dialog d = createDialog(resId, c, style);
		d.show();
		return d;
	}

	public static void dismissDialogs() { DialogManager.dismissDialogs(); }

	public static void confirmExit(final Activity a) {
		new AlertDialog.Builder(a).setMessage(R.string.exit_confirm).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface d, int which) {
						exitApplication(a, false, null);
					}
				}).show();
	}

	public static void handleConfirm(Activity a) {
		exitApplication(a, a.getSharedPreferences("receive_offline_msg", 0).getBoolean("key_receive_offline_msg", true), null);
	}
	public static void handleBackKey(Activity a) { confirmExit(a); }

	// ---- activity results and navigation ----

	public static void sendResult(Activity a, int code) {
		a.setResult(code);
		a.finish();
	}

	public static void setResultCode(Activity a, int code) { a.setResult(code); }
	public static void setAccountResult(Activity a, int code) { sendResult(a, code); }
	public static void handleBack(Activity a, int code) { sendResult(a, code); }
	public static void handleClose(Activity a, int code) { sendResult(a, code); }

	public static void backToMain(Activity a, int code) {
		a.setResult(code);
		startHome(a);
		a.finish();
	}

	public static void goHome(Activity a, int code) { backToMain(a, code); }

	public static void startHome(Context c) {
		c.startActivity(new Intent(c, MainTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	public static void openHomePage(Context c) { startHome(c); }

	/** Keeps the offline message choice (stopping the push service when it is off) and closes the app. */
	public static void exitApplication(Context c, boolean receiveOffline, String password) {
		c.getSharedPreferences("receive_offline_msg", 0).edit().putBoolean("key_receive_offline_msg", receiveOffline).commit();
		if (!receiveOffline) c.stopService(new Intent(c, PushService.class));
		c.sendBroadcast(new Intent(Constants.actionBackToBackground));
		if (c instanceof Activity) ((Activity) c).finish();
	}

	public static void confirmOfflineSetting(Context c, boolean receiveOffline, String uid) { exitApplication(c, receiveOffline, uid); }

	public static void handleMissingConfig(Activity a) {
		if (AppConfig.currentConfig == null) {
			a.sendBroadcast(new Intent(Constants.actionNoUser));
			a.finish();
		}
	}

	public static void notifyNewFeeds(Context c) { c.sendBroadcast(new Intent(Constants.actionHomeNew)); }
	public static void notifyGroupChanged(Context c) { c.sendBroadcast(new Intent(Constants.actionUpdateHome)); }
	public static void refreshGroupCache(Context c) { notifyGroupChanged(c); }
	public static void notifyUserInfoLoaded(Context c) { c.sendBroadcast(new Intent(Constants.actionUserInfoChanged)); }
	public static void refreshUserEntries(Context c) { c.sendBroadcast(new Intent(Constants.actionRefreshContacts)); }

	public static void notifyFollowChanged(Context c, UserEntry entry) {
		c.sendBroadcast(new Intent(Constants.actionRefreshFans).putExtra("user", entry));
	}

	public static void notifyUserFollowed(Context c, UserEntry entry) { notifyFollowChanged(c, entry); }
	public static void addFollowedUser(Context c, UserEntry entry) { notifyFollowChanged(c, entry); }
	public static void addUserEntry(Context c, UserEntry entry) { notifyFollowChanged(c, entry); }
	public static void saveUserEntry(Context c, UserEntry entry) { notifyFollowChanged(c, entry); }
	public static void refreshSkinCache() { ctx().sendBroadcast(new Intent(Constants.actionSkinChanged)); }
	public static void refreshStatus(Activity a) { a.onContentChanged(); }
	public static void refreshUi(Activity a) { a.onContentChanged(); }
	public static void refreshOnResume(Activity a) { a.onContentChanged(); }
	public static void onActivityResumed(Activity a) { initContext(a); }

	public static void trackResume(Activity a) {
		initContext(a);
		topActivity = new WeakReference<Activity>(a);
	}

	public static void refreshView(View v) { v.setVisibility(View.GONE); }
	public static void executeTask(AsyncTask task, Object... params) { task.execute(params); }
	public static void executeTask(AsyncTask task) { task.execute(); }

	// ---- urls and links ----

	public static boolean isWebUrl(String url) { return url != null && (url.startsWith("http://") || url.startsWith("https://")); }
	public static boolean isAppScheme(String scheme) { return "sinaweibo".equals(scheme); }
	public static boolean isSchemeUrl(String url) { return url != null && isAppScheme(Uri.parse(url).getScheme()); }
	public static boolean canOpenScheme(String url) { return isSchemeUrl(url) || isWebUrl(url); }

	public static boolean isWeiboUrl(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && (host.equals("weibo.cn") || host.endsWith(".weibo.cn") || host.equals("weibo.com") || host.endsWith(".weibo.com")
				|| host.equals("sina.cn") || host.endsWith(".sina.cn"));
	}

	public static boolean isInternalLink(String url) { return isSchemeUrl(url) || isWeiboUrl(url); }
	public static boolean isGifUrl(String url) { return url != null && url.toLowerCase().endsWith(".gif"); }
	public static boolean isGifUri(String uri) { return isGifUrl(uri); }
	public static boolean isGifFile(String name) { return isGifUrl(name); }
	public static boolean isGif(String url) { return isGifUrl(url); }
	public static boolean hasPicMark(String url) { return !TextUtils.isEmpty(url); }
	public static String getQueryParameter(String url, String name) { return url == null ? null : parseUrlParams(url).getString(name); }

	public static Bundle parseUrlParams(String url) {
		Bundle b = new Bundle();
		int q = url.indexOf('?');
		String query = q < 0 ? url : url.substring(q + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) query = query.substring(0, hash);
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) b.putString(URLDecoder.decode(pair.substring(0, eq)), URLDecoder.decode(pair.substring(eq + 1)));
		}
		return b;
	}

	public static Bundle parseUriParams(Uri uri) { return parseUrlParams(uri.toString()); }
	public static String normalizeUrl(String url) { return url != null && url.startsWith("www.") ? "http://" + url : url; }

	/** The url with the session's parameters (client, version, language) added for the app's own pages. */
	public static String buildUrl(String url, Context c) {
		if (!isWeiboUrl(url)) return url;
		return url + (url.indexOf('?') < 0 ? "?" : "&") + getCommonParams(url, c).substring(1);
	}

	public static String buildUrl(Context c, String url, int mode, Bundle params) {
		String full = buildUrl(url, c);
		if (params != null) for (String key : params.keySet()) full += "&" + key + "=" + encodeUrl(String.valueOf(params.get(key)));
		return full;
	}

	public static String getCommonParams(String url, Context c) {
		return "&from=" + Constants.channelCode + "&c=android&s=" + (AppConfig.currentConfig == null ? "" : computeSign(AppConfig.currentConfig.uid))
				+ "&lang=" + Locale.getDefault().toString();
	}

	public static String getExtraParams(String url, Context c) { return "&ua=" + encodeUrl(getUserAgent(c)) + "&v=" + getVersionName(c); }
	public static String getSessionSuffix(String url, Context c) { return getCommonParams(url, c); }
	public static String getAppSuffix(String url, Context c) { return getExtraParams(url, c); }

	private static boolean start(Context c, Intent i) {
		if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			c.startActivity(i);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	private static Intent browserIntent(Context c, String url) {
		return new Intent(c, WeiboBrowser.class).putExtra(BROWSER_URL, url);
	}

	/**
	 * Opens url the way the app does: its own scheme in the app, web pages in the app's browser
	 * (normal: without its extra bars), anything else with the system. params go along as extras.
	 */
	private static boolean open(Context c, String url, Bundle params, boolean normal) {
		if (TextUtils.isEmpty(url)) return false;
		url = normalizeUrl(url);
		Intent i;
		if (isSchemeUrl(url)) i = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(c.getPackageName());
		else if (isWebUrl(url) && SettingsPref.isUrlOpenInternal(c)) i = browserIntent(c, url).putExtra("com_sina_weibo_weibobrowser_normal", normal);
		else i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (params != null) i.putExtras(params);
		return start(c, i);
	}

	private static boolean openOutside(Context c, String url) {
		return url != null && start(c, new Intent(Intent.ACTION_VIEW, Uri.parse(normalizeUrl(url))));
	}

	public static boolean canHandleUrl(Context c, String url) {
		return isSchemeUrl(url) && c.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(c.getPackageName()), 0) != null;
	}

	public static boolean canHandleIntent(Context c, String url) {
		return url != null && c.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0) != null;
	}

	public static void openLink(Context c, String url) { open(c, url, null, false); }
	public static void openLink(Context c, String url, Bundle params) { open(c, url, params, false); }
	public static void openLink(Context c, String url, boolean normal) { open(c, url, null, normal); }
	public static void openLink(Context c, String url, boolean normal, boolean unused) { open(c, url, null, normal); }
	public static void openLink(Context c, String url, String title, boolean normal) { open(c, url, titleBundle(title), normal); }

	public static void openLink(Context c, String url, String title, boolean normal, Bundle params) {
		Bundle b = titleBundle(title);
		if (params != null) b.putAll(params);
		open(c, url, b, normal);
	}

	private static Bundle titleBundle(String title) {
		Bundle b = new Bundle();
		if (title != null) b.putString("interest_title", title);
		return b;
	}

	public static void openLinkPage(Context c, String url, String title, boolean normal, Bundle params) {
		openLink(c, url, title, normal, params);
	}

	public static void openUrl(Context c, String url) { open(c, url, null, false); }
	public static void openUrl(Context c, String url, Bundle params) { open(c, url, params, false); }

	public static void openUrl(Context c, String url, Bundle options, boolean normal, Bundle params) {
		open(c, url, merge(options, params), normal);
	}

	private static Bundle merge(Bundle a, Bundle b) {
		Bundle r = new Bundle();
		if (a != null) r.putAll(a);
		if (b != null) r.putAll(b);
		return r;
	}

	public static void openBrowser(Context c, String url, Bundle options, boolean normal, Bundle params) {
		open(c, url, merge(options, params), normal);
	}

	public static void openWebPage(Context c, String url, Bundle options, boolean normal, Bundle params) {
		open(c, url, merge(options, params), normal);
	}

	public static void openPage(Context c, String url, Bundle options, boolean normal, Bundle params) {
		open(c, url, merge(options, params), normal);
	}

	public static void openInternalPage(Context c, String url, Bundle options, boolean normal, Bundle params) {
		open(c, url, merge(options, params), normal);
	}

	public static void openInternalUrl(Context c, String url, Bundle options, boolean normal, Bundle params) {
		open(c, url, merge(options, params), normal);
	}

	public static void openInternalLink(Context c, String url, Bundle options, boolean normal, Bundle params) {
		open(c, url, merge(options, params), normal);
	}

	public static void openScheme(Context c, String url, Bundle params) { open(c, url, params, false); }

	public static void openScheme(Context c, String url, Bundle options, boolean normal, Bundle params) {
		open(c, url, merge(options, params), normal);
	}

	/** Opens scheme, or fallbackUrl where the app has nothing for the scheme. */
	public static void openScheme(Context c, String scheme, Bundle options, boolean normal, Bundle params, String fallbackUrl) {
		if (!(isSchemeUrl(scheme) && canHandleUrl(c, scheme) && open(c, scheme, merge(options, params), normal)))
			open(c, fallbackUrl, merge(options, params), normal);
	}

	public static void openCard(Context c, String scheme, Bundle options, boolean normal, Bundle params, String url) {
		openScheme(c, scheme, options, normal, params, url);
	}

	public static void openSchemeWithUrl(Context c, String scheme, Bundle options, boolean normal, Bundle params, String url) {
		openScheme(c, scheme, options, normal, params, url);
	}

	public static void openUri(Context c, String scheme, Bundle options, boolean normal, Bundle params, String url) {
		openScheme(c, scheme, options, normal, params, url);
	}

	public static boolean openSchemeUrl(Context c, String url, Bundle params) { return isSchemeUrl(url) && open(c, url, params, false); }

	public static void openSchemeUrl(Context c, String url, Bundle options, boolean normal, Bundle params) {
		open(c, url, merge(options, params), normal);
	}

	public static void openWebUrl(Context c, String url, boolean normal) { open(c, url, null, normal); }
	public static void openInExternalBrowser(Context c, String url) { openOutside(c, url); }

	public static void openStreamUrl(Context c, String url) {
		start(c, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
	}

	public static void playStream(Context c, String url) { openStreamUrl(c, url); }
	public static boolean tryOpenUrl(Context c, String url) { return open(c, url, null, false); }
	public static boolean tryHandleLink(Context c, String url) { return isWebUrl(url) && open(c, url, null, false); }
	public static boolean tryHandleAppLink(Context c, String url) { return canHandleUrl(c, url) && open(c, url, null, false); }
	public static boolean tryHandleSystemLink(Context c, String url) { return canHandleIntent(c, url) && openOutside(c, url); }

	public static void openWebContent(Context c, String htmlOrUrl, String baseUrl) {
		Intent i = new Intent(c, WeiboBrowser.class);
		if (baseUrl == null) i.putExtra(BROWSER_URL, htmlOrUrl);
		else i.putExtra("com_sina_weibo_weibobrowser_type", 1).putExtra(BROWSER_URL, baseUrl).putExtra("com_sina_weibo_weibobrowser_data", htmlOrUrl);
		start(c, i);
	}

	// ---- intents for the app's screens ----

	private static Intent compose(Context c, ComposeType type) {
		return new Intent(c, EditActivity.class).putExtra(EXTRA + "LAUCH_MODE", type);
	}

	private static Intent blogIntent(Context c, ComposeType type, Mblog m) {
		return compose(c, type).putExtra(EXTRA + "MBLOG_ID", m.mblogId).putExtra(EXTRA + "MBLOG_AUTHOR_UID", m.uid).putExtra(EXTRA + "NICKNAME", m.nick);
	}

	public static Intent createComposeIntent(Context c) { return compose(c, ComposeType.NEW_BLOG); }

	public static Intent createComposeIntent(Context c, String text) {
		return compose(c, ComposeType.NEW_BLOG).putExtra(EXTRA + "INIT_TEXT", text);
	}

	public static Intent newMentionIntent(Context c, String text) {
		return compose(c, ComposeType.AT).putExtra(EXTRA + "INIT_TEXT", text);
	}

	public static Intent createEditIntent(Context c, String text) { return createComposeIntent(c, text); }
	public static Intent createEditIntent(Context c, Mblog m) { return blogIntent(c, ComposeType.FORWARD, m); }
	public static Intent createShareIntent(Context c, Mblog m) { return createComposeIntent(c, m.content); }
	public static Intent createShareIntent(Context c, UserInfo user) { return createComposeIntent(c, "@" + user.screenName + " "); }
	public static Intent createCopyIntent(Context c, Mblog m) { return createComposeIntent(c, m.content); }
	public static Intent createCommentIntent(Context c, Mblog m) { return blogIntent(c, ComposeType.SIMPLE_COMMENT, m); }

	public static Intent createCommentIntent(Context c, CommentItem2 cmt) {
		return compose(c, ComposeType.COMMENT_COMMENT).putExtra(EXTRA + "MBLOG_ID", cmt.mblogId).putExtra(EXTRA + "MBLOG_AUTHOR_UID", cmt.mblogUid)
				.putExtra(EXTRA + "COMMENT_ID", cmt.id).putExtra(EXTRA + "COMMENT_AUTHOR_UID", cmt.senderUid).putExtra(EXTRA + "NICKNAME", cmt.senderName);
	}

	public static Intent buildCommentIntent(Context c, Mblog m) { return createCommentIntent(c, m); }
	public static Intent getCommentIntent(Context c, Mblog m) { return createCommentIntent(c, m); }
	public static Intent createReplyIntent(Context c, Mblog m) { return createCommentIntent(c, m); }
	public static Intent buildReplyIntent(Context c, Mblog m) { return createCommentIntent(c, m); }

	public static Intent createForwardIntent(Context c, Mblog m) {
		return blogIntent(c, ComposeType.FORWARD, m).putExtra(EXTRA + "FORWARD_REASON", m.rtReason);
	}

	public static Intent buildForwardIntent(Context c, Mblog m) { return createForwardIntent(c, m); }
	public static Intent getRepostIntent(Context c, Mblog m) { return createForwardIntent(c, m); }
	public static Intent createRepostIntent(Context c, Mblog m) { return createForwardIntent(c, m); }
	public static Intent createRetweetIntent(Context c, Mblog m) { return createForwardIntent(c, m); }

	public static void openRepost(Context c, String authorUid, String mblogId, String idStr, String source) {
		start(c, compose(c, ComposeType.FORWARD).putExtra(EXTRA + "MBLOG_ID", mblogId).putExtra(EXTRA + "MBLOG_AUTHOR_UID", authorUid));
	}

	public static void forwardWeibo(Context c, String mblogId, String text, String picUrl, String authorUid) {
		start(c, compose(c, ComposeType.FORWARD).putExtra(EXTRA + "MBLOG_ID", mblogId).putExtra(EXTRA + "MBLOG_AUTHOR_UID", authorUid)
				.putExtra(EXTRA + "FORWARD_REASON", text));
	}

	public static Intent createReplyIntent(Context c, String mblogId, String commentId, Object comment, boolean mine) {
		return compose(c, ComposeType.COMMENT_COMMENT).putExtra(EXTRA + "MBLOG_ID", mblogId).putExtra(EXTRA + "COMMENT_ID", commentId);
	}

	public static Intent buildReplyIntent(Context c, String mblogId, String authorUid, Object comment, boolean valid) {
		return compose(c, ComposeType.COMMENT_COMMENT).putExtra(EXTRA + "MBLOG_ID", mblogId).putExtra(EXTRA + "MBLOG_AUTHOR_UID", authorUid);
	}

	public static Intent createPoiIntent(Context c, LocationHolder location) {
		return compose(c, ComposeType.SIGNLOCATION).putExtra(EXTRA + "LOCATION", location);
	}

	public static Intent getFeedbackIntent(Context c) { return compose(c, ComposeType.FEEDBACK); }
	public static Intent getHelpIntent(Context c) { return browserIntent(c, "http://m.weibo.cn/help"); }

	public static Intent buildDetailIntent(Context c, Mblog m) {
		return new Intent(c, DetailWeiboActivity.class).putExtra("KEY_MBLOG", m).putExtra("KEY_MUSR", AppConfig.currentConfig);
	}

	public static Intent createWeiboIntent(Context c, Mblog m) { return buildDetailIntent(c, m); }

	public static Intent buildStatusIntent(Context c, Mblog m, AccountInfo account, int tab, boolean scroll) {
		return new Intent(c, DetailWeiboActivity.class).putExtra("KEY_MBLOG", m).putExtra("KEY_MUSR", account).putExtra("KEY_TAB", tab)
				.putExtra("KEY_NEED_SCROOLTAB", scroll);
	}

	public static void openStatusDetail(Context c, Mblog m, Bundle params) {
		Intent i = buildDetailIntent(c, m);
		if (params != null) i.putExtras(params);
		start(c, i);
	}

	public static void executeSaveBlog(AsyncTask task, Mblog m) { task.execute(new Mblog[] { m }); }
	public static void executeDeleteBlog(AsyncTask task, Mblog m) { task.execute(new Mblog[] { m }); }
	public static void shareBlog(Context c, Mblog m, String uid) { start(c, createShareIntent(c, m)); }

	public static boolean isOwnBlog(Mblog m) {
		return AppConfig.currentConfig != null && m != null && AppConfig.currentConfig.uid.equals(m.uid);
	}

	public static boolean isOwnMblog(Mblog m) { return isOwnBlog(m); }
	public static boolean isFavorited(Mblog m) { return !TextUtils.isEmpty(m.favoriteId); }
	public static boolean isBlockedMblog(Mblog m) { return m != null && m.mblogType == 2; }
	public static boolean isRetweetForbidden(Mblog m) { return isBlockedMblog(m); }

	public static boolean isNewMblog(Mblog m, List items) {
		for (Object o : items) if (o instanceof Mblog && ((Mblog) o).mblogId != null && ((Mblog) o).mblogId.equals(m.mblogId)) return false;
		return true;
	}

	public static boolean hasTag(Mblog m) { return !TextUtils.isEmpty(m.mblogTypeName); }
	public static boolean hasWpInfo(Object wpInfo) { return wpInfo != null; }

	public static void openUserInfo(Context c, String uid, String nick, boolean vip, String sourceType) {
		start(c, new Intent(c, UserInfoActivity.class).putExtra("uid", uid).putExtra("nick", nick).putExtra("sourcetype", sourceType));
	}

	public static void openUserInfo(Context c, String uid, String nick, boolean vip, String mark, String sourceType, String extParam, Bundle params) {
		Intent i = new Intent(c, UserInfoActivity2.class).putExtra("uid", uid).putExtra("nick", nick).putExtra("vip", vip)
				.putExtra("source_type_tag", sourceType);
		if (params != null) i.putExtras(params);
		start(c, i);
	}

	public static void openUserInfo(Context c, UserInfo user) {
		start(c, new Intent(c, UserInfoActivity.class).putExtra("userinfo", user));
	}

	public static Intent getUserInfoIntent(Context c, UserInfo user) {
		return new Intent(c, UserInfoActivity.class).putExtra("userinfo", user);
	}

	public static Intent newUserProfileIntent(Context c, UserInfo user) { return getUserInfoIntent(c, user); }

	public static void openUserProfile(Context c, String uid, String nick, boolean vip, String sourceType) {
		openUserInfo(c, uid, nick, vip, sourceType);
	}

	public static void openUserProfile(Context c, Mblog m, String sourceType) { openUserInfo(c, m.uid, m.nick, m.vip, sourceType); }
	public static void openProfile(Context c, String uid, String nick, boolean vip) { openUserInfo(c, uid, nick, vip, null); }
	public static void openUserDetail(Context c, String uid, String nick) { openUserInfo(c, uid, nick, false, null); }
	public static void showContactDetail(Context c, String uid, String nick) { openUserInfo(c, uid, nick, false, null); }
	/** The groups a followed user is in, chosen on SelectGroupActivity. */
	public static void openUserEntry(Context c, UserEntry entry) { start(c, new Intent(c, com.sina.hongweibo.SelectGroupActivity.class).putExtra("follow", entry)); }
	public static void shareUser(Context c, String uid, String nick) { start(c, createComposeIntent(c, "@" + nick + " ")); }
	public static void showEditContact(Context c, String uid, String nick) { start(c, newMentionIntent(c, "@" + nick + " ")); }

	public static Intent createChatIntent(Context c, UserInfo user) {
		return new Intent(c, MessageList.class).putExtra("user_info", user);
	}

	public static Intent getChatIntent(Context c, UserInfo user) { return createChatIntent(c, user); }
	public static void openChat(Context c, UserInfo user) { start(c, createChatIntent(c, user)); }

	public static void openChat(Context c, String uid, String nick) {
		UserInfo user = new UserInfo();
		user.uid = uid;
		user.screenName = nick;
		openChat(c, user);
	}

	public static void openChatWithUser(Context c, String uid, String nick) { openChat(c, uid, nick); }

	public static void openConversation(Context c, String uid, String nick, boolean fromMessage, String selfUid) {
		openChat(c, uid, nick);
	}

	public static void openContactList(Context c) { start(c, new Intent(c, com.sina.hongweibo.ContactsActivity.class)); }
	// The nearby lists locate through their loaders; the user only hears here that no location source is on.
	public static void startLocation(Activity a) {
		android.location.LocationManager lm = (android.location.LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null && !lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				&& !lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			Toast.makeText(a, R.string.gps_unavailable, Toast.LENGTH_SHORT).show();
		}
	}
	public static void submitReport(Context c, UserEntry entry) { start(c, createComposeIntent(c, "@" + entry.nick + " ")); }

	public static ShareInfo getShareInfo(Context c) {
		// The night skin: its package, and where to fetch it when it is not installed.
		ShareInfo info = new ShareInfo();
		info.packageName = Constants.themePackages[0];
		info.downloadUrl = Constants.apiBaseUrl + "/skin/" + info.packageName + ".apk";
		info.message = info.downloadUrl;
		return info;
	}

	public static void handleVipMember(Context c) { open(c, "http://vip.weibo.cn/", null, false); }
	// A service restarted by the system gets a null intent, which has nothing to do.
	public static boolean handleStart(Context c, Intent intent, int startId) { return intent == null; }
	public static boolean interceptIntent(Context c, Intent intent, int startId) { return handleStart(c, intent, startId); }
	public static void onTaskFinished() { dismissDialogs(); }
	public static void onGroup5Selected(Activity a) { a.sendBroadcast(new Intent(Constants.actionUpdateHome)); }
	public static void onWeiboTabShown(Activity a) { a.sendBroadcast(new Intent(Constants.actionRefreshContacts)); }
	public static void applyBinding(Context c, String uid) { c.getSharedPreferences("bind_uc", 0).edit().putBoolean(uid, true).commit(); }
	public static void clearBinding(Context c, String uid) { c.getSharedPreferences("bind_uc", 0).edit().remove(uid).commit(); }
	public static void reportAdAction(Object ad, Context c, String action) { logMessage("ad " + action + ": " + ad); }

	public static void trackAd(Object tracker, Context c, String action, String type) {
		logMessage("ad " + type + " " + action + ": " + tracker);
	}

	public static String loadClientIdFromFile(Context c) { return (String) readObject(getCacheDir(c), "client_id"); }

	public static boolean saveGroupList(Context c, List groups, int table, String userId, String gsid) {
		ContentValues[] values = new ContentValues[groups.size()];
		for (int i = 0; i < values.length; i++) {
			Group g = (Group) groups.get(i);
			values[i] = new ContentValues();
			values[i].put("gid", g.groupId);
			values[i].put("title", g.title);
			values[i].put("count", g.count);
			values[i].put("disp", g.visible ? 1 : 0);
			values[i].put("ingroup", g.inGroup ? 1 : 0);
		}
		return db(c).insertRows(values, table, userId, gsid);
	}

	public static boolean deleteGroupList(Context c, int table, String userId, String gid) {
		return db(c).deleteRecord(userId, table, gid);
	}

	public static List loadGroupList(AccountInfo user, Context c) { return list(db(c).queryRows(6, user.token, null)); }

	private static ContentValues[] userValues(List users) {
		ContentValues[] values = new ContentValues[users.size()];
		for (int i = 0; i < values.length; i++) {
			UserEntry u = (UserEntry) users.get(i);
			ContentValues cv = new ContentValues();
			cv.put("uid", u.uid);
			cv.put("gid", u.gid);
			cv.put("nick", u.nick);
			cv.put("attdate", u.attDate);
			cv.put("portrait", u.portrait);
			cv.put("extdesc", u.extDesc);
			cv.put("relation", u.relation);
			cv.put("vip", u.vip);
			cv.put("vipsubtype", u.vipSubtype);
			cv.put("level", u.level);
			cv.put("privacy_message", u.privacyMessage);
			cv.put("member_type", u.memberType);
			values[i] = cv;
		}
		return values;
	}

	private static List users(Object o) {
		return o instanceof UserEntryList ? ((UserEntryList) o).users : list(o);
	}

	/** Stores the followed users (table 11) or the recent contacts (table 12) of user. */
	public static boolean saveUpdateList(AccountInfo user, Context c, Object users, int table) {
		List list = users(users);
		if (table == 12) for (Object o : list) ((UserEntry) o).time = System.currentTimeMillis();
		ContentValues[] values = userValues(list);
		if (table == 12) for (int i = 0; i < values.length; i++) values[i].put("time", String.valueOf(((UserEntry) list.get(i)).time));
		return db(c).insertRows(values, table, user.uid, null);
	}

	public static List getUpdateList(AccountInfo user, Context c) { return list(db(c).queryRows(11, user.uid, null)); }
	public static List readCacheFile(AccountInfo user, Context c) { return getUpdateList(user, c); }
	public static List loadUserGroups(AccountInfo user, Context c, String uid) { return list(db(c).queryRows(11, user.uid, uid)); }

	/** Saves the groups, the followed users and the extra users of a settings answer. */
	public static boolean saveUserSettings(AccountInfo user, Context c, GroupUserData settings) {
		boolean ok = true;
		if (settings.groupList != null) {
			deleteGroupList(c, 6, user.token, null);
			ok = saveGroupList(c, settings.groupList.groups, 6, user.token, null);
		}
		if (settings.userList != null) {
			db(c).deleteRecord(user.uid, 11, null);
			ok &= saveUpdateList(user, c, settings.userList, 11);
		}
		writeObject(getCacheDir(c), uidName("extra_users", user), settings.extra == null ? null : new ArrayList(settings.extra.users));
		return ok;
	}

	public static List loadExtraUsers(AccountInfo user, Context c) {
		return list(readObject(getCacheDir(c), uidName("extra_users", user)));
	}

	public static boolean saveContact(AccountInfo user, Context c, UserEntry entry, int table) {
		db(c).deleteRecord(user.uid, table, entry.uid);
		List one = new ArrayList();
		one.add(entry);
		return saveUpdateList(user, c, one, table);
	}

	public static boolean saveUserEntry(AccountInfo user, Context c, UserEntry entry, int table) {
		return saveContact(user, c, entry, table);
	}

	public static List loadContacts(AccountInfo user, Context c) { return list(db(c).queryRows(12, user.uid, null)); }
	public static List loadUserEntries(AccountInfo user, Context c) { return loadContacts(user, c); }

	// ---- private messages: kept per app in one file, newest state of each message by clientId ----

	private static final String IM_FILE = "im_messages";

	private static synchronized ArrayList<MessageItem> imMessages(Context c) {
		Object o = readObject(c.getFilesDir().getAbsolutePath(), IM_FILE);
		return o instanceof ArrayList ? (ArrayList<MessageItem>) o : new ArrayList<MessageItem>();
	}

	private static synchronized void storeMessages(Context c, List items, String conversationId) {
		ArrayList<MessageItem> all = imMessages(c);
		for (Object o : items) {
			MessageItem item = (MessageItem) o;
			if (conversationId != null) item.conversationId = conversationId;
			for (int i = all.size() - 1; i >= 0; i--) {
				MessageItem old = all.get(i);
				if (sameMessage(old, item)) all.remove(i);
			}
			all.add(item);
		}
		writeObject(c.getFilesDir().getAbsolutePath(), IM_FILE, all);
	}

	private static boolean sameMessage(MessageItem a, MessageItem b) {
		return a.clientId != null ? a.clientId.equals(b.clientId) : a.key != null && a.key.equals(b.key);
	}

	private static List<MessageItem> single(MessageItem item) {
		List<MessageItem> l = new ArrayList<MessageItem>();
		l.add(item);
		return l;
	}

	public static void saveMessage(Context c, MessageItem item, String conversationId, String senderId) {
		storeMessages(c, single(item), conversationId);
	}

	public static void saveMessages(Context c, List items, int table, String conversationId, String ownerId) {
		storeMessages(c, items, conversationId);
	}

	public static void saveMessageWithLimit(Context c, MessageItem item, int start, int offset, int table) {
		storeMessages(c, single(item), null);
	}

	public static void updateMessage(Context c, MessageItem item, int start, int offset, int table) {
		storeMessages(c, single(item), null);
	}

	public static List loadMessages(Context c, String clientId) {
		List<MessageItem> result = new ArrayList<MessageItem>();
		for (MessageItem item : imMessages(c)) if (clientId.equals(item.clientId)) result.add(item);
		return result;
	}

	public static synchronized void deleteMessages(Context c, String clientId) {
		ArrayList<MessageItem> all = imMessages(c);
		for (int i = all.size() - 1; i >= 0; i--) if (clientId.equals(all.get(i).clientId)) all.remove(i);
		writeObject(c.getFilesDir().getAbsolutePath(), IM_FILE, all);
	}

	/** The conversation's messages from time since on, oldest first; a limit below 0 takes all. */
	public static List<MessageItem> queryMessages(Context c, String conversationId, String selfId, String sessionKey, long since, long limit,
			boolean all) {
		List<MessageItem> result = new ArrayList<MessageItem>();
		for (MessageItem item : imMessages(c))
			if (conversationId != null && conversationId.equals(item.conversationId) && item.timestamp >= since && (all || item.status != 4)) result.add(item);
		java.util.Collections.sort(result, new java.util.Comparator<MessageItem>() {
			public int compare(MessageItem a, MessageItem b) {
				return a.timestamp < b.timestamp ? -1 : a.timestamp > b.timestamp ? 1 : 0;
			}
		});
		return limit < 0 || result.size() <= limit ? result : result.subList(result.size() - (int) limit, result.size());
	}

	public static void markConversationRead(Context c, String conversationId, String selfId, boolean read) {
		c.getSharedPreferences("im_conversations", 0).edit().putBoolean(conversationId + "_read", read).commit();
	}

	public static boolean updateConversationRecord(Context c, String conversationId, String summary, boolean unread) {
		return c.getSharedPreferences("im_conversations", 0).edit().putString(conversationId, summary).putBoolean(conversationId + "_read", !unread).commit();
	}

	/** Records config's user as the session account's most recent contact. */
	public static void saveRecentInfo(AccountInfo session, Context c, UserInfo config) {
		UserEntry entry = new UserEntry();
		entry.uid = config.uid;
		entry.nick = config.screenName;
		saveContact(session, c, entry, 12);
	}

	public static void clearBlogCache(Context c, String dir, AccountInfo account) {
		writeObject(dir, uidName("remote_blogs", account), null);
	}

	public static void saveBlogCache(Context c, List blogs, String dir, AccountInfo account) {
		writeObject(dir, uidName("remote_blogs", account), new ArrayList(blogs));
	}

	/** The page link of a cached blog as JSON, or null when it has none. */
	public static String buildPageMeta(String pageId, String title, String shortUrl, String url, String type, String typePic) {
		if (TextUtils.isEmpty(pageId) && TextUtils.isEmpty(shortUrl)) return null;
		try {
			return new org.json.JSONObject().put("page_id", pageId).put("page_title", title).put("short_url", shortUrl).put("ori_url", url)
					.put("page_type", type).put("type_icon", typePic).toString();
		} catch (org.json.JSONException e) {
			return null;
		}
	}
}
