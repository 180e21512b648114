/*
 * Saves a chosen skin through the network engine on a worker thread, then records the skin change
 * in the SkinListActivity on the UI thread. The change flag is saved whenever a skin id was given,
 * whether or not the save succeeded.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class SkinTaskRunner extends AsyncTask {
    final SkinListActivity activity;
    private String skinId = null;

    SkinTaskRunner(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Expects two string arguments: the skin id, then a second value passed on to saveSkin. Fewer
     * arguments throw. If either value is empty, no request is made and the result is false.
     */
    protected Boolean applySkin(String... params) {
        boolean result = false;
        this.skinId = params[0];
        String str = params[1];
        if (!TextUtils.isEmpty(this.skinId) && !TextUtils.isEmpty(str)) {
            // Any of the three caught exceptions is logged and leaves the result false.
            try {
                result = NetEngineFactory.getInstance().saveSkin(AppState.currentConfig, this.skinId, str).isSuccess();
            } catch (NetworkException e) {
                AppUtils.logError(e);
            } catch (NetworkException2 e2) {
                AppUtils.logError(e2);
            } catch (ServerException e3) {
                AppUtils.logError(e3);
            }
        }
        return Boolean.valueOf(result);
    }

    @Override
    protected void onCancelled() {
    }

    protected void onApplyResult(Boolean result) {
        if (!TextUtils.isEmpty(this.skinId)) {
            this.activity.saveSkinChangeFlag(this.skinId);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return applySkin(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        onApplyResult((Boolean) result);
    }
}
