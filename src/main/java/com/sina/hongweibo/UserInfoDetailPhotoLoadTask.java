/*
 * Downloads up to five photos of a user into the activity's cache directory and shows them in
 * UserInfoDetailActivity's photo views. doInBackground returns the paths of files that exist after
 * download. It returns an empty list when the user or the URL list is null or empty, and null
 * after a network or server exception, which is only logged. photoLoadEnabled is false while the
 * task runs and true again when it is done or cancelled.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class UserInfoDetailPhotoLoadTask extends
        AsyncTask<UserInfo, Void, List> {

    final UserInfoDetailActivity activity;

    UserInfoDetailPhotoLoadTask(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List doInBackground(UserInfo... params) {
        List result = new ArrayList();
        UserInfo userInfo = params[0];
        if (userInfo != null) {
            try {
                if (userInfo.photoUrls == null
                        || userInfo.photoUrls.size() == 0) {
                    return result;
                }
                // Load at most five photos.
                int count = userInfo.photoUrls.size() > 5 ? 5
                        : userInfo.photoUrls.size();
                // With 8 URLs, count is 5 and indices 0 to 4 are fetched; with 3 URLs all three
                // are. A null path or missing file is skipped, so later paths move down to lower
                // indices.
                for (int i = 0; i < count; i++) {
                    String path = NetEngineFactory.getInstance(
                            activity.getApplicationContext()).downloadFile(
                            (String) userInfo.photoUrls.get(i), activity.cacheDir);
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists()) {
                            result.add(file.toString());
                        }
                    }
                }
            } catch (NetworkException e) {
                AppUtils.logException(e);
                // A single failure discards any paths already gathered in this run.
                return null;
            } catch (ServerException e) {
                AppUtils.logException(e);
                return null;
            }
        }
        return result;

    }

    @Override
    protected void onPreExecute() {
        activity.photoLoadEnabled = false;
    }

    @Override
    protected void onPostExecute(List result) {
        onPhotosLoaded(result);
    }

    @Override
    protected void onCancelled() {
        activity.photoLoadEnabled = true;
    }

    protected void onPhotosLoaded(List photoPaths) {
        activity.photoLoadEnabled = true;
        // A null or empty list leaves the photo views unchanged, and no error is shown.
        if (photoPaths != null && photoPaths.size() != 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                Bitmap photo = BitmapFactory.decodeFile((String) photoPaths
                        .get(i));
                // The i-th path fills the i-th view, so photoViews needs at least as many entries
                // as there are paths, which is at most five.
                activity.photoViews[i].setImageBitmap(photo);
            }
        }
    }

}
