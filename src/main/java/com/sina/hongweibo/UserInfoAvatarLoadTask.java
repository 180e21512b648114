/*
 * Downloads a user's avatar to a cache path in the background and shows it in UserInfoActivity2's
 * avatar view. execute must be given the URL first and the cache path second. doInBackground
 * returns the file path only if the downloaded file exists. canStartTask is false while the task
 * runs and true again after it completes or is cancelled.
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

class UserInfoAvatarLoadTask extends AsyncTask<String, Void, String> {
    final UserInfoActivity2 activity;
    Throwable failure;

    UserInfoAvatarLoadTask(UserInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        String avatarUrl = params[0];
        String cachepath = params[1];
        String result = null;
        try {
            String path = NetEngineFactory.getInstance(
                    activity.getApplicationContext()).downloadFile(avatarUrl,
                    cachepath);
            File avatar = new File(path);
            if (avatar.exists()) {
                // A null result means either a caught exception, kept in failure, or a missing
                // file, in which case failure stays null.
                result = avatar.toString();
            }
        } catch (NetworkException e) {
            failure = e;
        } catch (ServerException e) {
            failure = e;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.canStartTask = false;
    }

    @Override
    protected void onPostExecute(String result) {
        onAvatarLoaded(result);
    }

    protected void onAvatarLoaded(String avatarPath) {
        activity.canStartTask = true;
        if (avatarPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
            // Decodes the whole file and passes the bitmap to applyAvatar together with the
            // activity's avatar width and height.
            AppUtils.applyAvatar(activity.avatarView, bitmap,
                    activity.avatarWidth, activity.avatarHeight);
        } else {
            activity.handleError(failure, activity);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.canStartTask = true;
    }
}
