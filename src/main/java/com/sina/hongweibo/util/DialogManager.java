/*
 * Shows server-error notices as modal dialogs over the app's top activity: a restart dialog for
 * not-logged-in errors and a link dialog otherwise. The two static Dialog fields act as
 * single-instance guards. They are reset by dismissDialogs and by the button listeners in this
 * package. While a guard is set, a new notice reuses the existing dialog, old message included.
 * Confirming the restart dialog runs restartApp, which drops the session and returns to
 * MainTabActivity.
 */
package com.sina.hongweibo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.MainTabActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.SwitchUser;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.model.ApiErrorResult;

public final class DialogManager {

    static Dialog linkDialog = null;

    static Dialog restartDialog = null;

    public static synchronized void showNotice(ApiErrorResult notice) {

        // A notice is shown only when the top activity belongs to this app and its class name
        // matches the activity AppUtils reports as top. Otherwise the notice is dropped without
        // being queued.
        if (isAppForeground() && isSwitchUserOnTop()) {

            if (notice.isNotLoggedIn()) {
                showRestartNotice(notice);
            } else {
                showLinkNotice(notice);
            }
        }
    }

    private static void showRestartNotice(ApiErrorResult notice) {

        Dialog dialog = createRestartDialog(notice, AppUtils.getTopActivity());
        if (dialog != null) {
            // createRestartDialog returns the restartDialog field itself, so showing the field
            // shows the returned dialog.
            restartDialog.show();
        }
    }

    
    /**
     * Builds the dialog only when none exists, callback is usable, and the top activity is not
     * SwitchUser. Otherwise it returns the existing dialog unchanged (ignoring this notice's
     * message), or null.
     */
    public static Dialog createRestartDialog(ApiErrorResult notice, Activity callback) {

        String activityName = AppUtils.getTopActivityClassName(WeiboApplication.instance);
        if (restartDialog == null && !activityName.equals(SwitchUser.class.getName()) && callback != null
                && !callback.isFinishing()) {
            restartDialog = new AlertDialog.Builder(callback).setTitle(R.string.errorNoticeTitle)
                    .setMessage(notice.errMsg).setCancelable(false)
                    .setPositiveButton(R.string.btnConfirm, new RestartClickListener(callback)).create();
        }
        return restartDialog;
    }

    private static void showLinkNotice(ApiErrorResult notice) {

        Dialog dialog = createLinkDialog(notice, AppUtils.getTopActivity());
        if (dialog != null) {
            linkDialog.show();
        }
    }

    /**
     * Returns the existing link dialog when there is one, without applying the new notice's
     * message. It returns null when none exists and callback is null or finishing.
     */
    public static Dialog createLinkDialog(ApiErrorResult notice, Activity callback) {

        if (linkDialog == null && callback != null && !callback.isFinishing()) {
            linkDialog = new AlertDialog.Builder(callback).setTitle(R.string.errorNoticeTitle)
                    .setMessage(notice.errMsg).setCancelable(false)
                    .setPositiveButton(R.string.btnConfirm, new OpenLinkClickListener(callback, notice))
                    .setNegativeButton(R.string.btnCancel, new LinkDialogCancelListener()).create();
        }
        return linkDialog;
    }

    /**
     * Dismisses both dialogs and clears the guards, so the next notice builds a fresh dialog.
     */
    public static void dismissDialogs() {

        if (linkDialog != null) {
            linkDialog.dismiss();
            linkDialog = null;
        }
        if (restartDialog != null) {
            restartDialog.dismiss();
            restartDialog = null;
        }
    }

    static void openUrl(Context callback, String url) {
        String upperUrl = url.toUpperCase();
        if (upperUrl.startsWith("HTTP://") || upperUrl.startsWith("HTTPS://")) {
            AppUtils.openWebPage(callback, url, (Bundle) null, false, (Bundle) null);
        }
    }

    private static boolean isAppForeground() {

        String className = AppUtils.getTopActivityClassName(WeiboApplication.instance);

        // A null class name counts as not in the foreground.
        if (className == null || !className.startsWith("com.sina.hongweibo")) {
            return false;
        }
        return true;
    }

    private static boolean isSwitchUserOnTop() {

        boolean result = false;
        Activity top = AppUtils.getTopActivity();
        if (top != null) {
            // A child activity is replaced by its parent before comparing, so an activity hosted
            // inside a tab compares as its hosting activity.
            if (top.isChild()) {
                top = top.getParent();
            }
            String className = AppUtils.getTopActivityClassName(WeiboApplication.instance);
            result = className.equals(top.getClass().getName());
        }
        return result;
    }

    /**
     * Clears the static session state and saved credentials, broadcasts that no user is active,
     * and resets MainTabActivity's tab state. It then starts MainTabActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which finishes activities stacked above it when it is already
     * running.
     */
    static void restartApp(final Activity callback) {

        AppConfig.currentConfig = null;
        AppConfig.currentToken = null;
        AppConfig.pageSizes = null;

        MainTabActivity.userName = null;
        MainTabActivity.userPassword = null;

        callback.sendBroadcast(new Intent(Constants.actionNoUser));

        MainTabActivity.currentTabIndex = 0;
        MainTabActivity.firstResume = false;
        Intent intent = new Intent(callback, MainTabActivity.class);
        intent.putExtra("MODE_KEY", 0);

        intent.setAction(Constants.actionSwitchUserOnStackTop);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callback.startActivity(intent);
    }
}
