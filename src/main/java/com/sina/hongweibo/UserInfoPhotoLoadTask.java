/*
 * Downloads up to five photos listed in a UserInfo into the app cache directory and shows them in
 * UserInfoActivity2's photo views. doInBackground returns the paths of existing files. It returns
 * an empty list when the user has no URLs, or null after an exception, which is kept in failure.
 * onPhotosLoaded calls handleError for a null or empty list, including when the user simply has no
 * photos, in which case failure is null.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class UserInfoPhotoLoadTask extends AsyncTask<UserInfo, Void, List> {
    final UserInfoActivity2 activity;
    Throwable failure;

    UserInfoPhotoLoadTask(UserInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    protected List doInBackground(UserInfo... params) {
        List result = new ArrayList();
        UserInfo userInfo = params[0];
        if (userInfo != null) {
            try {
                if (userInfo.photoUrls == null || userInfo.photoUrls.size() == 0) {
                    return result;
                }
                // Load at most five photos.
                int count = userInfo.photoUrls.size() > 5 ? 5 : userInfo
                        .photoUrls.size();
                // With 7 URLs only the first five are fetched; a file missing after download is
                // skipped, so result may hold fewer than count paths.
                for (int i = 0; i < count; i++) {
                    String path = NetEngineFactory.getInstance(
                            activity.getApplicationContext()).downloadFile(
                            (String) userInfo.photoUrls.get(i),
                            activity.getCacheDir().getAbsolutePath());
                    File file = new File(path);
                    if (file.exists()) {
                        result.add(file.toString());
                    }
                }
            } catch (NetworkException e) {
                failure = e;
                // Any exception drops the paths already gathered in this run.
                return null;
            } catch (ServerException e) {
                failure = e;
                return null;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List result) {
        onPhotosLoaded(result);
    }

    protected void onPhotosLoaded(List photoPaths) {
        if (photoPaths == null || photoPaths.size() == 0) {
            activity.handleError(failure, activity);
        } else {
            for (int i = 0; i < photoPaths.size(); i++) {
                Bitmap photo = BitmapFactory.decodeFile((String) photoPaths
                        .get(i));
                // The i-th path fills the i-th view, so photoViews needs at least as many slots as
                // there are paths, which is at most five.
                activity.photoViews[i].setImageBitmap(photo);
            }
        }
    }
}
