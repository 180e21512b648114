/*
 * Loads a user's info in the background for UserInfoDetailActivity and hands it back to the
 * activity. onPreExecute disables loading and shows the spinner. doInBackground fetches by uid
 * when one is set and by nick otherwise, and also calls the activity's loadPhotosInBackground on
 * the worker thread. showResult or onCancelled re-enable loading and hide the spinner. On success
 * the activity's userInfo, isRestricted flag and extra section are updated; otherwise the stored
 * error goes to handleError.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.StatusMapper;

class UserInfoExtraLoadTask extends AsyncTask<Void, Integer, UserInfo> {
  final UserInfoDetailActivity activity;
  Throwable error;

  UserInfoExtraLoadTask(UserInfoDetailActivity userInfoDetailActivity) {
    this.activity = userInfoDetailActivity;
  }

  protected UserInfo fetchUserInfo(Void[] TAGVOID) {
    // Without an account, nothing is fetched and error stays null, so showResult passes null to
    // handleError.
    if (activity.account == null)
      return null;

    try {
      UserInfo userInfo;
      if (activity.uid != null)
        userInfo = NetEngineFactory.getInstance().fetchUserInfo3(activity.account, activity.uid, null, false, null, activity.extParam);
      else
        userInfo = NetEngineFactory.getInstance().fetchUserInfo3(activity.account, null, activity.nick, false, null, activity.extParam);

      // Runs on the worker thread before the result reaches showResult.
      activity.loadPhotosInBackground(userInfo);
      return userInfo;
    } catch (NetworkException2 localWeiboException) {
      error = localWeiboException;
      return null;
    } catch (NetworkException localWeiboIOException) {
      error = localWeiboIOException;
      return null;
    } catch (ServerException localParamsVaildateException) {
      error = localParamsVaildateException;
    }
    return null;
  }

  protected void onCancelled() {
    activity.loadEnabled = true;
    activity.hideLoading();
  }

  protected void onPostExecute(UserInfo result) {
    showResult(result);
  }

  protected void onPreExecute() {
    activity.loadEnabled = false;
    activity.showLoading();
  }

  protected void showResult(UserInfo userInfo) {
    activity.loadEnabled = true;
    activity.hideLoading();
    if (userInfo != null) {
      activity.userInfo = userInfo;
      activity.isRestricted = StatusMapper.isBlueVip(activity.userInfo);
      activity.updateExtraSection();
      return;
    }

    activity.handleError(error, activity.getApplication());
  }

  protected UserInfo doInBackground(Void[] params) {
    return fetchUserInfo(params);
  }
}
