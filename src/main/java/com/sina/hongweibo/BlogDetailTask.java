/*
 * Loads one blog post by id in the background and, on success, opens DetailWeiboActivity with the
 * post and the current account config. doInBackground delegates to fetchBlog, which stores the
 * first returned post in the blog field. onPostExecute delegates to openDetail, which reads that
 * field, so the field carries the result from the worker thread to the UI thread.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class BlogDetailTask extends AsyncTask<String, Integer, Boolean> {
  final WeiboBridge owner;
  private Mblog blog;

  BlogDetailTask(WeiboBridge weiboImpl) {
    this.owner = weiboImpl;
  }

  protected Boolean fetchBlog(String[] mblogIds) {
    String mblogId = mblogIds[0];
    try {
      // Only the first status in the result is used.
      Object[] statuses = NetEngineFactory.getInstance().fetchMblog(AppState.currentConfig, mblogId, 240, null).mblogs.toArray();
      if (statuses != null && statuses.length > 0 && statuses[0] != null) {
        blog = ((Mblog) statuses[0]);
        return true;
      }
    } catch (NetworkException2 localWeiboException) {
      AppUtils.logException(localWeiboException);
    } catch (ServerException localParamsVaildateException) {
      AppUtils.logException(localParamsVaildateException);
    } catch (NetworkException localWeiboIOException) {
      AppUtils.logException(localWeiboIOException);
    }
    // Logged network and server errors fall through to false, so no activity is opened.
    return false;
  }

  protected void openDetail(Boolean isSucc) {
    super.onPostExecute(isSucc);
    if (isSucc.booleanValue()) {
      // Starts the activity from the static context last passed to WeiboBridge.getInstance.
      WeiboBridge.appContext.startActivity(new Intent().setClass(
              WeiboBridge.appContext.getApplicationContext(),
              DetailWeiboActivity.class).putExtra(
              "KEY_MBLOG", blog)
              .putExtra("KEY_MUSR",
                      AppState.currentConfig));
    }
  }

  protected void onPreExecute() {
    super.onPreExecute();
  }

  protected Boolean doInBackground(String[] sinaIDs) {
    return fetchBlog(sinaIDs);
  }

  protected void onPostExecute(Boolean isSucc) {
    openDetail(isSucc);
  }
}
