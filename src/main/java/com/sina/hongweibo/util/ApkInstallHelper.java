/*
 * Runs theme application and APK installation only after a signature check through
 * NetEngineFactory, and shows a caller-chosen dialog instead when the check fails. The static
 * promptEnabled flag decides whether that dialog may appear. With it cleared, installOrDownload
 * and installApkFile carry out their action regardless of the check, and promptForUpdate does
 * nothing. createUpdateDialog builds a plain notice for such a dialog. isPackageInstalled lets
 * promptForUpdate check only a theme package that is really present.
 */
package com.sina.hongweibo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.net.NetEngineFactory;

import java.io.File;

public class ApkInstallHelper {
   /**
    * Read by installOrDownload, installApkFile and promptForUpdate; being static and mutable, it
    * affects every caller in the process.
    */
   public static boolean promptEnabled = true;

   /**
    * Returns true only when the theme was applied. An empty pkg skips the signature check and goes
    * straight to applyTheme. A non-empty pkg that fails the check shows dialogId and returns
    * false, unless promptEnabled is false, in which case the theme is applied anyway.
    */
   public static boolean installOrDownload(String pkg, String url, Activity activity, int dialogId) {
      boolean success = false;
      boolean installed = false;
      if (!TextUtils.isEmpty(pkg)) {
         installed = NetEngineFactory.getInstance().hasSameSignatures(activity.getApplicationContext(), pkg);
      }

      if (!TextUtils.isEmpty(pkg) && !installed && promptEnabled) {
         activity.showDialog(dialogId);
      } else {
         ThemeManager.applyTheme(pkg, url, activity.getApplicationContext());
         success = true;
      }

      return success;
   }

   /**
    * An empty path returns false with no dialog and no install. Otherwise the file path itself
    * goes to the signature check; on failure with prompts on, dialogId is shown and false
    * returned.
    */
   public static boolean installApkFile(String filePath, Activity activity, int dialogId) {
      boolean success = false;
      if (!TextUtils.isEmpty(filePath)) {
         boolean installed = NetEngineFactory.getInstance().hasSameSignatures(activity.getApplicationContext(), filePath);
         if (!installed && promptEnabled) {
            activity.showDialog(dialogId);
         } else {
            File apkFile = new File(filePath);
            // Hands the file to the system package installer; the outcome returns to the
            // activity's onActivityResult with request code 10.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            activity.startActivityForResult(intent, 10);
            success = true;
         }
      }

      return success;
   }

   public static Dialog createUpdateDialog(Activity activity) {
      // A null OK listener means the button only dismisses the dialog.
      Dialog dialog = (new AlertDialog.Builder(activity)).setTitle(R.string.attention_all).setMessage(R.string.signature_error).setPositiveButton(R.string.ok, null).create();
      return dialog;
   }

   public static void promptForUpdate(Activity activity, int dialogId) {
      if (promptEnabled) {
         ThemeManager themeMgr = ThemeManager.getInstance(activity);
         String theme = themeMgr.getThemeName();
         // Checking installation first means a missing theme package shows nothing rather than a
         // signature prompt.
         if (!TextUtils.isEmpty(theme) && isPackageInstalled(activity, theme)) {
            boolean installed = NetEngineFactory.getInstance().hasSameSignatures(activity.getApplicationContext(), theme);
            if (!installed) {
               activity.showDialog(dialogId);
               // Recorded only when the dialog was actually shown.
               AppUtils.markUpdatePrompted(activity);
            }
         }
      }

   }

   public static boolean isPackageInstalled(Context context, String pkg) {
      boolean installed = false;
      if (!TextUtils.isEmpty(pkg)) {
         PackageManager manager = context.getPackageManager();
         PackageInfo pkgInfo = null;

         try {
            // A missing package throws NameNotFoundException, which is logged and leaves pkgInfo
            // null, so the method returns false.
            pkgInfo = manager.getPackageInfo(pkg, 256);
         } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logError(e);
         }

         if (pkgInfo != null) {
            installed = true;
         }
      }

      return installed;
   }
}
