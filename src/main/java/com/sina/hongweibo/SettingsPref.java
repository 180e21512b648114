/*
 * Shows the app's preference screen and exposes static getters that other code uses to read
 * settings from the preferences file named by prefsName. onCreate loads the screen, takes the file
 * name from the PreferenceManager, wires click and change listeners and enables NFC push, and
 * onDestroy unregisters the change listener. Clearing the cache goes through a confirmation dialog
 * whose OK button starts a ClearCacheTask. The stored screenorientation flag decides whether
 * screens may rotate (SCREEN_ORIENTATION_USER) or stay portrait, and it is applied again on resume
 * and on configuration changes.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.DialogManager;
import com.sina.hongweibo.util.NfcBeamHelper;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

/**
 * 设置界面的PreferenceActivity
 *
 */

public class SettingsPref extends PreferenceActivity implements DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Static and overwritten in onCreate with the manager's file name, so every static getter,
     * including calls from other screens, reads whichever name was set last; before any onCreate
     * it holds the initial value shown here.
     */
    private static String prefsName = "com.sina.hongweibo_preferences";
    /**
     * Ids for showDialog and onCreateDialog: 1000 gives the clear-cache confirmation, 1001 a
     * progress dialog.
     */
    private static final int DIALOG_CLEARCACHE = 1000;
    private static final int DIALOG_LOADING = 1001;

    private ListPreference listPreference = null;
    private String selectedValue = null;

    /**
     * Kept so onClick can tell this dialog's buttons apart from those of any other dialog that
     * uses this listener.
     */
    private AlertDialog clearCacheDialog;

    private PreferenceManager manager;
    private NfcBeamHelper prefsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme(this);
        super.onCreate(savedInstanceState);
        // The helper is a shared instance; onResume points it at this activity again and
        // onNewIntent passes incoming intents to it.
        prefsHelper = NfcBeamHelper.getInstance(this);
        prefsHelper.enableNfcPush();

        addPreferencesFromResource(R.xml.preferences);

        this.manager = getPreferenceManager();
        manager.setSharedPreferencesMode(MODE_PRIVATE);
        prefsName = this.manager.getSharedPreferencesName();

        // 为需要响应点击的 preference 设置监听
        PreferenceScreen preferences = getPreferenceScreen();
        // findPreference returns null for a key that is not in R.xml.preferences, so each of these
        // three keys must exist there or the listener call throws.
        Preference preference = preferences.findPreference("clear_cache");
        preference.setOnPreferenceClickListener(this);

        preference =  preferences.findPreference("bind_uc");
        preference.setOnPreferenceClickListener(this);

        preference = preferences.findPreference("url_open_internal");
        preference.setOnPreferenceClickListener(this);
        
        // 监听 preference 的 value 改变
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.prefsHelper.setActivity(this);
        // The orientation flag is read again on every resume, so a change made on this screen
        // takes effect as soon as the activity returns.
        updateOrientation();
        AppUtils.refreshStatus(this);
    }

    public static String getDownloadImageQuality(Context context) {
        return getPrefs(context).getString("download_image_quality", context.getString(R.string.pref_download_image_quality_default));
    }

    public static String getDefaultImageQuality(Context context) {
        return context.getString(R.string.pref_upload_image_size_default);
    }

    public static String getUploadImageSize(Context context) {
        // Without a stored value the result is "TwoMP".
        return getPrefs(context).getString("upload_image_size_v3", "TwoMP");
    }

    public static String getMaxImageSize(Context context) {
        return "ThreeMP";
    }

    public static String[] getImageQualityOptions(Context context) {
        return context.getResources().getStringArray(R.array.ImageQualityOptions);
    }

    static boolean isFastScrollBarEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("fast_scroll_bar", true);
    }

    public static boolean isAlwaysEnabled(Context context) {
        return true;
    }

    static boolean isScreenOrientationLocked(Context context) {
        // Same file lookup as getPrefs; an unset flag reads as false, which means portrait only.
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean("screenorientation", false);
    }

    public static boolean isUcBound(Context context) {
        SharedPreferences pref = getPrefs(context);
        return pref.getBoolean("bind_uc", false);
    }

    public static boolean isUrlOpenInternal(Context context) {
        SharedPreferences pref = getPrefs(context);
        // Defaults to true, so links open internally until the setting is turned off.
        return pref.getBoolean("url_open_internal", true);
    }

    public static boolean isAutoOptimizeEnabled(Context context) {
        return getPrefs(context).getBoolean("auto_opt", true);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only OK on the clear-cache dialog starts work; the cancel button has a null listener and
        // only closes. If the executor refuses the task, the exception is logged and the cache is
        // left as it is.
        if (dialog == clearCacheDialog && which == DialogInterface.BUTTON_POSITIVE) {
            try {
                new ClearCacheTask(this).execute();
            } catch (RejectedExecutionException e) {
                AppUtils.logException(e);
            }
        }
    }

    final void clearCache() {
        // A null cache path would otherwise concatenate as the text "null" followed by the base
        // directory, so an empty path is used instead.
        String sdcardCachePath = AppUtils.getCachePath() == null ? "" : AppUtils.getCachePath() + Constants.baseDir;
        File sdcardCacheDir = new File(sdcardCachePath);

        // clears internal cache
        AppUtils.clearDirectory(getCacheDir());
        // clears sdcard cache
        AppUtils.deleteFile(sdcardCacheDir);
    }

    public boolean onPreferenceClick(Preference preference) {
        // getKey() must not be null; each registered preference was found by its key. Returning
        // false keeps the framework's own click handling, so url_open_internal, which has no
        // branch here, behaves as an ordinary preference.
        if (preference.getKey().equals("clear_cache")) {
            showDialog(DIALOG_CLEARCACHE);
        } else if (preference.getKey().equals("bind_uc")) {
            // Writes to a separate preferences file named bind_uc, not the prefsName file, and
            // clears its can_prompt flag; commit() writes synchronously on the UI thread.
            SharedPreferences.Editor editor = getSharedPreferences("bind_uc", 0).edit();
            editor.putBoolean("can_prompt", false);
            editor.commit();
        }
        
        return false;
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the remark key is acted on; a removed key reads as false.
        if (key.equals("remark")) {
            boolean isOpenRemark = sharedPreferences.getBoolean(key, false);
            Intent intent = new Intent(Constants.actionRemarkChanged);
            intent.putExtra("isOpenRemark", isOpenRemark);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        DialogManager.dismissDialogs();
        // Matches the registration in onCreate on the same default preferences, so the listener
        // does not outlive the activity.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog caches what this returns per id, so each dialog is built once per activity;
        // unknown ids yield null.
        Dialog dialog = null;

        switch (id) {
            case DIALOG_CLEARCACHE:
                clearCacheDialog = new AlertDialog.Builder(this).setTitle(R.string.pref_confirm_action).setMessage(R.string.pref_)
                .setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, null).create();
                dialog = clearCacheDialog;
                break;
            case DIALOG_LOADING:
                ProgressDialog loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage(getString(R.string.preference_connection_wait));
                dialog = loadingDialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    public static void applyTheme(Context context) {
    }

    /** Keeps the context's resources in the device's current locale. */
    public static void applyLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = Locale.getDefault();
        // Updating only on a mismatch avoids reloading resources when the locale already matches.
        if (!locale.equals(config.locale)) {
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    /** After a configuration change: the locale again and, for a screen, the orientation setting. */
    public static void updateSettings(Context context) {
        applyLocale(context);
        // Non-activity contexts get only the locale step. A true flag lets the user's choice of
        // rotation apply; false forces portrait.
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(isScreenOrientationLocked(context)
                    ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values, such as undefined or square, leave the requested orientation
        // alone.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateOrientation();
        }
        applyTheme(this);
    }

    private void updateOrientation() {
        // Same mapping as updateSettings: an unset flag forces portrait, a set flag hands the
        // choice to the user.
        if (!SettingsPref.isScreenOrientationLocked(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        prefsHelper.handleIntent(intent);
        super.onNewIntent(intent);
    }
}
