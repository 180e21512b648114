/*
 * Implements the ad library's IWeibo callbacks by mapping them onto the app's network engine and
 * screens. One shared instance is created lazily. Each getInstance call replaces the static
 * appContext, which the network calls, the broadcast in openUrl and BlogDetailTask all use.
 * Network-backed methods run synchronously on the caller's thread and return false on any caught
 * network or server error.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.dx.mobileads.view.WeiboBannerAd;
import cn.dx.mobileads.weibo.IWeibo;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.concurrent.RejectedExecutionException;

public class WeiboBridge implements IWeibo {
  private static WeiboBridge instance = null;
  static Context appContext = null;

  private WeiboBridge() {
  }

  /**
   * Synchronized, so concurrent first calls create only one instance; the stored context is
   * replaced on every call.
   */
  public static synchronized WeiboBridge getInstance(Context context) {
    appContext = context;
    if (instance == null) {
      instance = new WeiboBridge();
    }
    return instance;
  }

  @Override
  public String getUserid() {
    // Returns an empty string when the current config has no uid.
    if ((AppState.currentConfig.uid == null)|| (AppState.currentConfig.equals("")))
      return "";
    return AppState.currentConfig.uid;
  }

  @Override
  public boolean forwardMBlog(String blogId, String postURL, String postTitle, int iconResId) {
    Log.d("WeiboImpl", "forwardMBlog()");
    try {
      WeiboSendResult result = NetEngineFactory.getInstance(appContext).forwardMblog(
              AppState.currentConfig, blogId, postURL, null, postTitle,
              true, "", null, null);
      return result.isSuccess();
    } catch (NetworkException e) {
      e.printStackTrace();
    } catch (NetworkException2 e) {
      e.printStackTrace();
    } catch (ServerException e) {
        e.printStackTrace();
    }
    return false;
  }

  @Override
  public void showEditActivity(Context context, String json) {
    context.startActivity(AppUtils.createEditIntent(context, json));
  }

  @Override
  public void viewDetailMBlog(Context context, String blogId) {
    Log.d("WeiboImpl", "viewDetailMBlog()");
    BlogDetailTask blogDetailTask = new BlogDetailTask(this);
    try {
      // If the executor refuses the task, the exception is logged and no detail screen opens.
      blogDetailTask.execute(new String[]{blogId});
    } catch (RejectedExecutionException e) {
      AppUtils.logException(e);
    }
  }

  @Override
  public void viewProfile(Context context, String uid) {
    Log.d("WeiboImpl", "viewProfile()");
    AppUtils.openProfile(context, uid, "", false);
  }

  @Override
  public void loadDataWithBaseURL(Context context, WeiboBannerAd ad, String html, String baseUrl) {
    AppUtils.openWebContent(context, html, baseUrl);
  }


  @Override
  public void openUrl(Context context, WeiboBannerAd ad, String url) {
    // A null or empty URL is ignored.
    if (url == null || url.length() <= 0) {
      return;
    }

    // javascript: URLs are broadcast with action Constants.actionLoadJavascript, with the whole
    // URL in the "javascript" extra; every other URL opens through openWebContent.
    if (url.startsWith("javascript:")) {
      Intent intent=new Intent(Constants.actionLoadJavascript);
      intent.putExtra("javascript",url);
      appContext.sendBroadcast(intent);
    } else {
      AppUtils.openWebContent(context, url, (String) null);
    }
  }

  @Override
  public boolean addAttention(String uid) {
    Log.d("WeiboImpl", "addAttention() uid : " + uid);
    try {
      // Sends a follow request for the given uid with the current account and no extra options.
      WeiboSendResult result = NetEngineFactory.getInstance(appContext).follow(AppState.currentConfig, uid, null, null, null, null);
      return result.isSuccess();
    } catch (NetworkException e) {
      e.printStackTrace();
    } catch (NetworkException2 e) {
      e.printStackTrace();
    } catch (ServerException e) {
      e.printStackTrace();
    }
    return false;
  }

}
