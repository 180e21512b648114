/*
 * Sends a share request in the background and shows a toast with the outcome. execute takes two
 * strings, a URL segment and a parameter string, which are passed to share together with
 * AppConfig.currentConfig.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.ToastHelper;

class ResultToastTask extends AsyncTask<String, Integer, WeiboSendResult> {

    final DetailWeiboActivity activity;

    ResultToastTask(DetailWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    protected WeiboSendResult doInBackground(String[] x) {
        return requestResult((String[]) x);
    }

    @Override
    protected void onPostExecute(WeiboSendResult result) {
        showResult(result);
    }

    protected WeiboSendResult requestResult(String... param) {
        WeiboSendResult result = null;
        String urlSegment = param[0];
        String params = param[1];
        try {
            // A caught exception leaves result null, which showResult reports as a failed share.
            result = NetEngineFactory.getInstance().share(AppConfig.currentConfig, urlSegment, params);
        } catch (NetworkException e) {
        } catch (NetworkException2 e) {
        } catch (ServerException e) {
        }

        return result;
    }

    protected void showResult(WeiboSendResult result) {
        super.onPostExecute(result);
        // Success needs a non-null result whose isSuccess is true; every other case gets the
        // failure toast.
        if (result != null && result.isSuccess()) {
            ToastHelper.showToast(activity, R.string.thank_your_share, Toast.LENGTH_SHORT);
        } else {
            ToastHelper.showToast(activity, R.string.toast_share_failed, Toast.LENGTH_SHORT);
        }
    }
}
