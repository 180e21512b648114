/*
 * Loads one post in the background and opens its detail screen. onPreExecute shows the activity's
 * dialog 100, and fetchWeibo requests the post for the current account and keeps the first
 * returned item. openDetail dismisses the dialog and then either starts DetailWeiboActivity with
 * the post and the account config as extras, or shows a no-result toast and finishes the loading
 * activity.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

class WeiboDetailLoadTask extends AsyncTask<String, Integer, Boolean>
{
  final LoadingActivity activity;
  /**
   * Set by fetchWeibo on success and read by openDetail to fill the KEY_MBLOG extra.
   */
  private Mblog weibo;
  
  WeiboDetailLoadTask(LoadingActivity paramLoadingActivity)
  {
    this.activity = paramLoadingActivity;
  }
  
  protected Boolean doInBackground(String[] paramArrayOfString)
  {
    return fetchWeibo(paramArrayOfString);
  }
  

  protected void onPostExecute(Boolean paramBoolean)
  {
    openDetail(paramBoolean);
  }
  

  /**
   * The post is taken from index 0 of the returned items, so at least one item with a non-null
   * first is needed. Anything else, or a caught exception, yields false.
   */
  protected Boolean fetchWeibo(String... paramVarArgs)
  {
    // Only the first argument is read, and it is passed to fetchMblog.
    String str = paramVarArgs[0];
    try
    {
      Object[] arrayOfObject = NetEngineFactory.getInstance().fetchMblog(AppState.currentConfig, str, 240, null).mblogs.toArray();
      if ((arrayOfObject != null) && (arrayOfObject.length > 0) && (arrayOfObject[0] != null))
      {
        this.weibo = ((Mblog)arrayOfObject[0]);
        return Boolean.valueOf(true);
      }
    }
    catch (NetworkException2 localNetworkException2)
    {
      AppUtils.logError(localNetworkException2);
      return Boolean.valueOf(false);
    }
    catch (ServerException localServerException)
    {
      AppUtils.logError(localServerException);
      return Boolean.valueOf(false);
    }
    catch (NetworkException localNetworkException)
    {
      AppUtils.logError(localNetworkException);
    }
    return Boolean.valueOf(false);
  }
  

  protected void openDetail(Boolean paramBoolean)
  {
    super.onPostExecute(paramBoolean);
    // Dismisses the same dialog id that onPreExecute showed, before either outcome.
    this.activity.dismissDialog(100);
    if (paramBoolean.booleanValue())
    {
      Intent localIntent = new Intent().setClass(this.activity.getApplicationContext(), DetailWeiboActivity.class);
      this.activity.startActivity(localIntent.putExtra("KEY_MBLOG", this.weibo).putExtra("KEY_MUSR", AppState.currentConfig));
      return;
    }
    ToastHelper.showToast(this.activity, R.string.no_search_result_for_mblog, Toast.LENGTH_SHORT);
    // On failure the loading activity closes after the toast instead of staying open.
    this.activity.finish();
  }
  
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.activity.showDialog(100);
  }
}
