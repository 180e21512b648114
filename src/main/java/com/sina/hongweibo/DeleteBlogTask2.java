/*
 * Deletes the shown post on a background thread and reports the outcome on the UI thread.
 * onPreExecute shows the title-bar spinner. deleteBlog calls deleteMblog, clears the post's cache
 * and broadcasts BLOG_DELETE on success. onPostExecute hides the spinner and then either closes
 * the activity or passes the saved error to handleError. The error field is written in the
 * background and read only after completion.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

class DeleteBlogTask2 extends AsyncTask<Void, Void, WeiboSendResult>
{
    final DetailWeiboActivity activity;
    private Throwable error;

    DeleteBlogTask2(DetailWeiboActivity detailweiboactivity)
    {
        activity = detailweiboactivity;
    }

    /**
     * Returns the server result, or null when one of the three network or server exceptions is
     * caught; that exception is kept in error for onPostExecute.
     */
    protected WeiboSendResult deleteBlog(Void avoid[])
    {
        WeiboSendResult weibosendresult;
        try
        {
            weibosendresult = NetEngineFactory.getInstance().deleteMblog(activity.currentInfo, activity.mblog.mblogId);
            // The cache is cleared once the call returns, whether or not the result reports
            // success.
            AppUtils.clearMblogCache(activity.getApplicationContext(), activity.mblog.mblogId, 0,
                    activity.getCacheDir().getAbsolutePath());
            if (weibosendresult.isSuccess())
            {
                activity.sendBroadcast((new Intent("com.sina.hongweibo.intent.action.BLOG_DELETE"))
                        .addCategory(Intent.CATEGORY_DEFAULT)
                        .putExtra("com.sina.hongweibo.intent.extra.BLOG_ID", activity.mblog.mblogId));
            }
            return weibosendresult;
        }
        catch(NetworkException networkexception)
        {
            weibosendresult = null;
            error = networkexception;
        }
        catch(NetworkException2 networkexception2)
        {
            weibosendresult = null;
            error = networkexception2;
        }
        catch(ServerException serverexception)
        {
            weibosendresult = null;
            error = serverexception;
        }
        return weibosendresult;
    }

    protected void onPostExecute(WeiboSendResult weibosendresult)
    {
        super.onPostExecute(weibosendresult);
        activity.setProgressBarIndeterminateVisibility(false);
        if (weibosendresult != null && weibosendresult.isSuccess())
        {
            // On success it first broadcasts action.close.choiceactivity so listeners can close,
            // then shows the toast and finishes this activity.
            activity.sendBroadcast(new Intent("action.close.choiceactivity"));
            ToastHelper.showToast(activity, R.string.delete_successfully, Toast.LENGTH_SHORT);
            activity.finish();
        } else
        {
            activity.handleError(error, activity);
        }
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.setProgressBarIndeterminateVisibility(true);
    }

    protected WeiboSendResult doInBackground(Void... avoid)
    {
        return deleteBlog(avoid);
    }

}
