/*
 * Posts a comment on the activity's current post in the background and reports the outcome with
 * toasts. onPreExecute clears message and shows a sending toast. sendComment posts the first
 * execute argument as the comment text. showResult reports any caught exception through
 * handleError, then chooses between the success toast and the message text.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.ToastHelper;

class SendCommentTask extends AsyncTask<String, Integer, WeiboSendResult> {

    /**
     * Shown on failure only when non-empty; within this class it is only ever set to the empty
     * string, in onPreExecute.
     */
    String message = null;
    final DetailWeiboActivity activity;
    private Throwable error;

    SendCommentTask(DetailWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    protected WeiboSendResult doInBackground(String[] x) {
        return sendComment(x);
    }

    @Override
    protected void onPostExecute(WeiboSendResult result) {
        showResult(result);
    }

    protected WeiboSendResult sendComment(String... x) {
        WeiboSendResult wr = null;
        try {
            wr = NetEngineFactory.getInstance().sendComment(AppConfig.currentConfig, activity.mblog.mblogId, x[0]);
        } catch (NetworkException e) {
            error = e;
        } catch (NetworkException2 e) {
            error = e;
        } catch (ServerException e) {
            error = e;
        }
        return wr;
    }

    protected void showResult(WeiboSendResult result) {
        super.onPostExecute(result);
        // The error is checked before the result, so both handleError and a message toast can run
        // for one failure.
        if (error != null) {
            activity.handleError(error, activity);
        }

        if (result != null && result.isSuccess()) {
            ToastHelper.showToast(activity, R.string.mblog_comment_success, Toast.LENGTH_SHORT);
        } else if (!TextUtils.isEmpty(message)) {
            ToastHelper.showText(activity, message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        message = "";
        ToastHelper.showToast(activity, R.string.mblog_comment_loading, Toast.LENGTH_SHORT);
    }
}
