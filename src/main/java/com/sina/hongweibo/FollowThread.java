/*
 * Worker thread that asks the network engine for a favorite result on one post, identified by its
 * mblogId, for the current account. On success it stores the returned favId on the post, saves the
 * account to the activity's cache directory and shows the success toast. A failed result shows the
 * failure toast. Network and server exceptions are logged and handed to the activity's
 * handleError.
 */
package com.sina.hongweibo;

import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.FavoriteResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class FollowThread extends Thread
{
  final LookAroundListActivity activity;
  final Toast failToast;
  final Toast successToast;
  final Mblog weibo;
  
  /**
   * The first toast is shown on success and the second on failure; both come from the caller.
   */
  FollowThread(LookAroundListActivity paramLookAroundListActivity, Mblog paramMblog, Toast paramToast1, Toast paramToast2)
  {
    this.activity = paramLookAroundListActivity;
    this.weibo = paramMblog;
    this.successToast = paramToast1;
    this.failToast = paramToast2;
  }
  
  public void run()
  {
    try
    {
      FavoriteResult localFollowResult = NetEngineFactory.getInstance(this.activity.getApplication()).fetchFavoriteResult3(AppState.currentConfig, this.weibo.mblogId);
      if (localFollowResult.isSuccess())
      {
        if (this.weibo != null)
          this.weibo.favoriteId = localFollowResult.favId;
        // The account is saved only after a successful result.
        AppUtils.saveAccount(this.activity.cacheDir, AppState.currentConfig);
        this.successToast.show();
      }
      else
      {
        this.failToast.show();
      }
    }
    catch (NetworkException localNetworkException)
    {
      AppUtils.logError(localNetworkException);
      this.activity.handleError(localNetworkException, this.activity);
    }
    catch (NetworkException2 localNetworkException2)
    {
      AppUtils.logError(localNetworkException2);
      this.activity.handleError(localNetworkException2, this.activity);
    }
    catch (ServerException localServerException)
    {
      AppUtils.logError(localServerException);
      this.activity.handleError(localServerException, this.activity);
    }
  }
}
