package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.net.NetEngineFactory;

import java.io.File;

/**
 * Downloads an avatar in the background and shows it on the activity's avatar view. The params are
 * the url and then the file name.
 */
class AvatarLoadTask extends AsyncTask<String, Void, String> {
    Throwable error;

    final MyInfoActivity activity;

    AvatarLoadTask(MyInfoActivity myProfileActivity) {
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
     * Returns the local path only when the downloaded file exists. Network and server failures are
     * kept in error and give null.
     */
    protected String findCachedImagePath(String... params) {
        String result = null;
        final String url = params[0];
        final String filename = params[1];
        final String id = activity.getImageId(url);

        try {
            String filepath = NetEngineFactory.getInstance(
                    activity.getApplicationContext()).downloadImage(id, filename);
            File file = new File(filepath);
            if (file.exists()) {
                result = file.toString();
            }
        } catch (NetworkException e) {
            error = e;
        } catch (ServerException e) {
            error = e;
        }

        return result;
    }

    protected void showBitmap(String filepath) {
        // A null path leads to the error handler, and error is still null when the download
        // returned but no file exists.
        if (filepath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            AppUtils.setAvatar(activity.avatarView, bitmap, activity.avatarWidth,
                    activity.avatarHeight);
        } else {
            activity.handleError(error, activity);
        }
    }
}
