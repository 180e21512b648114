/*
 * Opens the GyPSii app when either of two package names has a launch intent, and otherwise sends
 * the user to a download page. findLaunchIntent tries the two packages in a fixed order.
 * launchOrDownload and its two shorter overloads use that lookup to choose between launchApp and
 * downloadFromUrl. launchApp repeats the lookup before starting the activity.
 */
package com.sina.hongweibo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import sudroid.TextUtils;

public class GyPSiiLauncher {
   public static boolean isGyPSiiInstalled(Context context) {
      Intent launchIntent = findLaunchIntent(context);
      return launchIntent != null;
   }

   public static void launchOrDownload(Activity source, String url, Bundle optionalParams) {
      Intent launchIntent = findLaunchIntent(source);
      if (launchIntent == null) {
         downloadFromUrl(source, url, optionalParams);
      } else {
         launchApp(source);
      }

   }

   public static void launchOrDownloadUrl(Activity source, String url) {
      launchOrDownload(source, url, (Bundle)null);
   }

   public static void launchOrDownloadDefault(Activity source) {
      // A null URL makes downloadFromUrl fall back to its built-in download address.
      launchOrDownloadUrl(source, (String)null);
   }

   protected static void launchApp(Activity source) {
      Intent launchIntent = findLaunchIntent(source);
      if (launchIntent != null) {
         source.startActivity(launchIntent);
      }

   }

   protected static void downloadFromUrl(Activity source, String url, Bundle optionalParams) {
      // A null, empty or blank URL is replaced by the built-in address, so a link is always
      // opened.
      if (TextUtils.isEmptyOrBlank(url)) {
         url = "http://m.tuding001.com/download/android.php";
      }

      if (!TextUtils.isEmptyOrBlank(url)) {
         AppUtils.openLink(source, url, optionalParams);
      }

   }

   protected static Intent findLaunchIntent(Context context) {
      PackageManager packageManager = context.getPackageManager();
      Intent launchIntent = packageManager.getLaunchIntentForPackage("com.gypsii.activity");
      if (launchIntent == null) {
         // Tried only when the first package has no launch intent; null from both means the app
         // counts as not installed.
         launchIntent = packageManager.getLaunchIntentForPackage("com.gypsii.app.cn.GyPSii");
      }

      return launchIntent;
   }
}
