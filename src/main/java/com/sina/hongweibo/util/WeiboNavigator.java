/*
 * Opens in-app web pages and external links for reporting, account binding, privacy settings,
 * medals, locations and related features. Many methods put a screen title under interest_title in
 * a Bundle, adjust the URL with AppUtils or NetworkUtils helpers and pass both to
 * AppUtils.openWebPage. Others forward straight to AppUtils.openLink. appendSessionParams is the
 * only method that returns a value instead of opening anything.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.R;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.net.NetworkUtils;

public class WeiboNavigator {
   public static void openReportPage(Context context, String rid) {
      String pageUrl = "http://m.weibo.cn/report?rid=%s&uid=%s&entry=client&sinainternalbrowser=topnav";
      // Dereferences AppConfig.currentConfig, so a current user must be set before calling.
      String actualUrl = String.format(pageUrl, new Object[]{rid, AppConfig.currentConfig.uid});
      Bundle params = new Bundle();
      String title = context.getString(R.string.report_weibo_title);
      params.putString("interest_title", title);
      // buildUrl is applied to the formatted URL, after rid and uid are already in place.
      actualUrl = AppUtils.buildUrl(actualUrl, context);
      AppUtils.openWebPage(context, actualUrl, (Bundle)null, true, params);
   }

   public static void openBindingPage(Context context) {
      Bundle params = new Bundle();
      String title = context.getString(R.string.account_safe);
      params.putString("interest_title", title);
      String url = "http://m.weibo.cn/binding/index?entry=client&vt=4&sinainternalbrowser=topnav";
      url = AppUtils.buildUrl(url, context);
      AppUtils.openWebPage(context, url, (Bundle)null, true, params);
   }

   public static void openSettingsPage(Context context) {
      Bundle params = new Bundle();
      String title = context.getString(R.string.privacy_set);
      params.putString("interest_title", title);
      String url = "http://m.weibo.cn/setting?settype=1&entry=client&vt=4&sinainternalbrowser=topnav";
      url = AppUtils.buildUrl(url, context);
      AppUtils.openWebPage(context, url, (Bundle)null, true, params);
   }

   public static void openTopnavUrl(Context context, String url) {
      Bundle params = new Bundle();
      String title = context.getString(R.string.enterprise_app);
      params.putString("interest_title", title);
      // The topnav parameter is appended to the caller's URL, whereas the fixed page URLs carry it
      // already.
      url = NetworkUtils.appendQueryParam(url, "sinainternalbrowser=topnav");
      AppUtils.openWebPage(context, url, (Bundle)null, true, params);
   }

   public static void openSecondaryPage(Context context, String url) {
      Bundle params = new Bundle();
      String title = context.getString(R.string.detail_blog);
      params.putString("interest_title", title);
      url = NetworkUtils.appendQueryParam(url, "sinainternalbrowser=topnav");
      AppUtils.openWebPage(context, url, (Bundle)null, true, params);
   }

   public static void openMedalPage(Context context, String uid) {
      String pageUrl = "http://weibo.cn/medal/owned?uid=%s&sinainternalbrowser=topnav";
      String url = String.format(pageUrl, new Object[]{uid});
      Bundle params = new Bundle();
      String title = context.getString(R.string.detail_medal);
      params.putString("interest_title", title);
      url = AppUtils.buildUrl(url, context);
      AppUtils.openWebPage(context, url, (Bundle)null, true, params);
   }

   public static void openSelectedItem(Context context, int id) {
      VipPromptManager.getInstance().checkVip(context, id);
   }

   public static void openLocationPage(Context context, String title, String url, LocationHolder data, int flag) {
      // The app suffix is computed from the URL that already carries the session suffix.
      String suffix = AppUtils.getSessionSuffix(url, context);
      url = url + suffix;
      suffix = AppUtils.getAppSuffix(url, context);
      url = url + suffix;
      Bundle params = new Bundle();
      params.putString("interest_title", title);
      // Location data is attached only when present and not at 0,0; the flag is always attached.
      boolean hasLocation = hasLocation(data);
      if (hasLocation) {
         params.putSerializable("location_data", data);
      }

      params.putInt("location_flag", flag);
      AppUtils.openWebPage(context, url, (Bundle)null, true, params);
   }

   private static boolean hasLocation(LocationHolder data) {
      boolean hasLocation = false;
      // A nonzero value in either coordinate counts as a location, whereas buildPoiUrl needs both
      // to be nonzero.
      if (data != null && (data.latitude != 0.0D || data.longitude != 0.0D)) {
         hasLocation = true;
      }

      return hasLocation;
   }

   public static void openQrCodeResult(Context context, String result) {
      Bundle params = new Bundle();
      params.putString("sourcetype", "qrcode");
      // Here the Bundle goes in the third argument and no title bundle is passed, the reverse of
      // the other openWebPage calls.
      AppUtils.openWebPage(context, result, params, false, (Bundle)null);
   }

   public static void openUrl(Context context, String url) {
      AppUtils.openLink(context, url, false);
   }

   public static void openCreatePoi(Context context, double lat, double lon) {
      Bundle params = new Bundle();
      String title = context.getString(R.string.create_poi);
      params.putString("interest_title", title);
      String url = buildPoiUrl(context, lat, lon);
      AppUtils.openLink(context, url, params);
   }

   private static String buildPoiUrl(Context context, double lat, double lon) {
      StringBuilder builder = new StringBuilder();
      String baseUrl = "http://m.weibo.cn/?cat=creatpoi&entry=client&sinainternalbrowser=topnav";
      builder.append(baseUrl);
      // Coordinates are added only when both are nonzero, so a point on the equator or the prime
      // meridian is sent without them.
      if (lat != 0.0D && lon != 0.0D) {
         builder.append("&lat=");
         builder.append(lat);
         builder.append("&lng=");
         builder.append(lon);
      }

      String url = builder.toString();
      // The suffix is computed from the URL including any coordinates, then appended to the same
      // builder.
      String suffix = AppUtils.getAppSuffix(url, context);
      builder.append(suffix);
      return builder.toString();
   }

   public static void openWithTitleFlag(Context context, String title, String url, int flag) {
      Bundle params = new Bundle();
      params.putString("interest_title", title);
      params.putInt("location_flag", flag);
      AppUtils.openLink(context, url, params);
   }

   public static void openExternalUrl(Context context, String url) {
      AppUtils.openLink(context, url, false);
   }

   public static void openGoogleMap(Context context, String lat, String lng) {
      // Latitude and longitude are joined exactly as given, with no encoding or validation.
      String u = "http://maps.google.cn/maps?q=+";
      u = u + lat;
      u = u + ",";
      u = u + lng;
      AppUtils.openLink(context, u);
   }

   public static void openImChat(Context context) {
      AppUtils.openLink(context, "http://im.vliao.cn");
   }

   /**
    * Returns url unchanged when either argument is empty or the scheme is neither http nor https,
    * compared case-insensitively.
    */
   public static String appendSessionParams(Context context, String url, String params) {
      String session = url;
      if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(params)) {
         String upperUrl = url.toUpperCase();
         if (upperUrl.startsWith("HTTP://") || upperUrl.startsWith("HTTPS://")) {
            Bundle bundle = new Bundle();
            // params is matched by substring, so any text containing gsid or ua adds that value;
            // for example, "quality" contains ua. The gsid case needs AppConfig.currentConfig to
            // be set.
            if (params.contains("gsid")) {
               String sessionId = AppConfig.currentConfig.gsid;
               bundle.putString("gsid", sessionId);
            }

            if (params.contains("ua")) {
               String userAgent = NetEngineFactory.getInstance().getUserAgent(context.getApplicationContext());
               bundle.putString("ua", userAgent);
            }

            session = NetworkUtils.appendBundleParams(url, bundle);
         }
      }

      return session;
   }
}
