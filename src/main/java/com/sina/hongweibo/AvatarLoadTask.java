/*
 * Two AsyncTasks that fetch an avatar image file and show it. AvatarLoadTask uses a cached copy
 * when one exists and downloads otherwise. It decodes the file off the UI thread and passes the
 * bitmap to EditUserInfoActivity, keeping the activity's avatarTaskIdle flag false while it runs.
 * CachedImageLoadTask calls downloadFile for each request into a folder given by the caller. It
 * decodes on the UI thread for MyInfoActivity's avatar view and reports the stored exception when
 * no file results.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.io.File;

/**
 * AvatarLoadTask
 * 载入用户头像
 */
class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {

    final EditUserInfoActivity activity;

    AvatarLoadTask(EditUserInfoActivity outer) {
        super();
        activity = outer;
    }

    @Override
    protected void onPreExecute() {
        // Cleared before the work starts and set back in applyBitmap or onCancelled, so the
        // activity can tell that a load is in flight.
        activity.avatarTaskIdle = false;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return loadBitmap(urls);
    }

    /**
     * Only params[0] is read, as the image url. A null from getCachedPath means there is no cached
     * file, so the image is downloaded into the same cache folder. Network and server failures are
     * logged and yield a null bitmap.
     */
    protected Bitmap loadBitmap(String... params) {
        Bitmap result = null;
        String url = params[0];
        String folder = AppUtils.getCacheDir(activity.getApplicationContext());
        String filepath = AppUtils.getCachedPath(folder, url);
        try {

            if (filepath == null) {
                filepath = NetEngineFactory.getInstance().downloadFile(url, folder);
            }
            // Decodes only when a path came back and the file is actually on disk; otherwise the
            // result stays null.
            if (filepath != null && new File(filepath).exists()) {
                result = BitmapFactory.decodeFile(filepath);
            }
        }
        catch (NetworkException e) {
            AppUtils.logException(e);
        }
        catch (ServerException e) {
            AppUtils.logException(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        applyBitmap(result);
    }

    protected void applyBitmap(Bitmap result) {
        activity.avatarTaskIdle = true;
        // A null or recycled bitmap is dropped without touching the view, though the idle flag
        // above has already been reset.
        if (result != null && !result.isRecycled()) {
            activity.showAvatar(result);
        }
    }

    @Override
    protected void onCancelled() {
        // The flag is reset on cancel as well, because an AsyncTask that is cancelled does not
        // reach onPostExecute.
        activity.avatarTaskIdle = true;
    }

}

/**
 * Downloads an avatar in the background and shows it on MyInfoActivity's avatar view. The params
 * are the url and then the folder the file is saved in.
 */
class CachedImageLoadTask extends AsyncTask<String, Void, String> {
    /**
     * Holds the network or server exception from the background step; showBitmap hands it to the
     * activity's handleError when no path was produced.
     */
    Throwable error;

    final MyInfoActivity activity;

    CachedImageLoadTask(MyInfoActivity myProfileActivity) {
        this.activity = myProfileActivity;
    }

    @Override
    protected String doInBackground(String... params) {
        return findCachedImagePath(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showBitmap(result);
    }

    /**
     * Reads params[0] as the url and params[1] as the target folder. Returns the downloaded path
     * only if that file exists; otherwise it returns null, and error is set only when an exception
     * was caught.
     */
    protected String findCachedImagePath(String... params) {
        String result = null;
        final String url = params[0];
        final String folder = params[1];

        try {
            String filepath = NetEngineFactory.getInstance(
                    activity.getApplicationContext()).downloadFile(url, folder);
            if (filepath != null && new File(filepath).exists()) {
                result = filepath;
            }
        } catch (NetworkException e) {
            error = e;
        } catch (ServerException e) {
            error = e;
        }

        return result;
    }

    protected void showBitmap(String filepath) {
        if (filepath != null) {
            // Decoding happens here on the UI thread. The bitmap is handed to setAvatarBitmap
            // together with the activity's avatarWidth and avatarHeight.
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            AppUtils.setAvatarBitmap(activity.avatarView, bitmap, activity.avatarWidth,
                    activity.avatarHeight);
        } else {
            activity.handleError(error, activity);
        }
    }
}
