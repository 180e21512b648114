/*
 * Removes one favorite on a background thread and hands a success back to FavoriteActivity. The
 * background step returns a success flag and the mblogId, or returns null and keeps the exception
 * in error. On success, the UI step calls AppUtils.downloadFile for that id into the activity's
 * cache folder. It then sends message 0 to the activity's handler, which drops the item from the
 * list.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class RemoveFavoriteTask extends AsyncTask<Mblog, Void, Object[]> {
    final FavoriteActivity activity;
    Throwable error;

    RemoveFavoriteTask(FavoriteActivity outer) {
        super();
        activity = outer;
    }

    @Override
    protected Object[] doInBackground(Mblog... params) {
        return removeFavorite(params);
    }

    /**
     * Only params[0] is used; the blog's owner uid and its mblogId go to removeFavorite. A failed
     * call returns null and never a partly filled array.
     */
    protected Object[] removeFavorite(Mblog... params) {
        Object[] result = null;
        Mblog info = params[0];
        try {
            String ownerId = info.uid;
            result = new Object[] {
                    NetEngineFactory.getInstance().removeFavorite(AppState.currentConfig, ownerId, info.mblogId).isSuccess(),
                    info.mblogId };
        }
        catch (NetworkException e) {
            error = e;
        }
        catch (RequestException e) {
            error = e;
        }
        catch (ServerException e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object[] result) {
        handleResult(result);
    }

    protected void handleResult(Object[] result) {
        super.onPostExecute(result);
        // Null means an exception was caught; a false success flag falls through with no message
        // and no UI change.
        if (result == null) {
            activity.handleError(error, activity);
        }
        else if (result[0] != null && (Boolean) result[0]) {
            String id = (String) result[1];
            Context context = activity.getApplicationContext();
            String mid = id;
            String folder = activity.getCacheDir().getAbsolutePath();
            AppUtils.downloadFile(context, mid, 1, folder);
            Message msg = new Message();
            // Code 0 is the case that FavoriteResultHandler acts on.
            msg.what = 0;
            activity.handler.sendMessage(msg);
        }
    }
}
