/*
 * Loads a liked-user row's portrait and attitude icon in the background. loadImages takes an
 * AttitudeUser and fetches and caches its portrait. When page info has an attitude list and the
 * user's attitudeId is positive, it builds a local icon path and downloads the icon if that file
 * is missing. showResult acts only if the portrait URL still matches the item and this task is
 * still the one attached to the image view. It then sets the portrait, followed by the level view:
 * a local attitude icon, a verification badge, or a themed level drawable.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AttitudeItem;
import com.sina.hongweibo.model.AttitudeUser;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ImageLoader;
import com.sina.hongweibo.util.StatusMapper;

import java.lang.ref.WeakReference;
import java.util.List;

import sudroid.android.FileUtil;

class LikedImageTask extends AsyncTask<Object, Void, Object[]> {

    final LikedItemView itemView;

    /**
     * Weak references let the views be collected while the task is still pending; showResult reads
     * them after loading.
     */
    WeakReference imageViewRef;
    WeakReference levelViewRef;
    /**
     * Set in the background step and read again in showResult on the UI thread.
     */
    AttitudeUser item;

    @Override
    protected Object[] doInBackground(Object... params) {
        return loadImages(params);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        showResult(result);

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }

    public LikedImageTask(LikedItemView view, ImageView imageView, ImageView levelView) {
        itemView = view;
        imageViewRef = new WeakReference<ImageView>(imageView);
        levelViewRef = new WeakReference<ImageView>(levelView);
    }

    @Override
    protected void onPreExecute() {

    }

    protected Object[] loadImages(Object... params) {
        item = (AttitudeUser) params[0];
        // Slot 0 is the portrait URL, slot 1 the bitmap or null, and slot 2 the attitude icon path
        // or an empty string.
        Object[] result = new Object[3];
        result[0] = item.getProfileImageUrl();
        try {
            result[1] = AppUtils.loadBitmap(item.getProfileImageUrl(), itemView.cacheDir, itemView.context,
                    item.isVerified(), true, Constants.portraitDir);
            if (result[1] != null && !((Bitmap) result[1]).isRecycled()) {
                BitmapCache.getInstance().put(item.getProfileImageUrl(), (Bitmap) result[1]);
            }
            // Without page info or an attitude list the path is empty, so showResult picks the
            // badge or level drawable instead.
            if ((itemView.pageInfo == null) || (itemView.pageInfo.getAttitudeList() == null)) {
                result[2] = "";
            } else {
                List<AttitudeItem> attitudeItems = itemView.pageInfo.getAttitudeList();
                if (item.attitudeId > 0) {
                    String basePath = itemView.imageLoader.buildAttitudePicPath("small",
                            itemView.pageInfo.getVer(), itemView.themeMode);
                    // The id is appended straight to the base path; attitudeId 3 gives basePath +
                    // "3".
                    String attitudeLocalPath = basePath + item.attitudeId;

                    // 当没有表态icon时才加载
                    if (!FileUtil.doesExisted(attitudeLocalPath)) {
                        // Stays 0 and is passed unchanged to buildDensityPath.
                        int position = 0;
		                String url = "";

                        // Linear search by id where the first match wins; with no match url stays
                        // empty and nothing is downloaded.
                        for (int i = 0; i < itemView.pageInfo.getAttitudeList().size(); i++) {
                            if (attitudeItems.get(i).getId() == item.attitudeId) {
                                url = attitudeItems.get(i).getUrl();
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(url)) {
                            String densityUrl = ImageLoader.buildDensityPath(url, position,
                                    WeiboApplication.getDensity(), itemView.themeMode);
                            try {
                                NetEngineFactory.getInstance(itemView.getContext()).
                                        downloadFile(densityUrl, basePath, false, new EmptyProgressListener(), attitudeLocalPath);
                            } catch (NetworkException e) {
                                AppUtils.logException(e);
                            } catch (ServerException e) {
                                AppUtils.logException(e);
                            }
                        }
                    }
                    // The path is returned whether or not the download succeeded, and showResult
                    // hands it to itemView.loadImage.
                    result[2] = attitudeLocalPath;
                } else {
                    result[2] = "";
                }

            }
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError the bitmap slot is null, so showResult changes nothing.
            result[1] = null;
            System.gc();
        }
        return result;
    }

    protected void updateProgress(Void... values) {

    }

    protected void showResult(Object[] result) {
        String url = (String) result[0];
        Bitmap bitmap = (Bitmap) result[1];
        String drawPath = (String) result[2];
        // The row's icons are drawn only if the loaded portrait URL matches the item and this task
        // is still the row's current load task.
        if (item.getProfileImageUrl().equals(url)
                && this == LikedItemView.getLoadTask((ImageView) imageViewRef.get())) {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (imageViewRef != null) {
                    ImageView imageView = (ImageView) imageViewRef.get();
                    LikedImageTask loadingTask = LikedItemView.getLoadTask(imageView);
                    if (this == loadingTask) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }

                if (levelViewRef != null) {
                    ImageView levelView = (ImageView) levelViewRef.get();
                    // With a path the icon is loaded from disk. With attitudeId below 1 a
                    // verification badge is drawn. Otherwise a positive id without page info gets
                    // the themed drawable with the id as its level.
                    if (!TextUtils.isEmpty(drawPath)) {
                        itemView.loadImage(levelView, drawPath, item.attitudeId);
                    } else if (item.attitudeId < 1) {
                        UserInfo user = new UserInfo();
                        // Copies the attitude user's fields into a UserInfo so the shared badge
                        // helper can read verified, enterpriseVerified and member.
                        StatusMapper.userToStatus(item, user);
                        AppUtils.setUserBadge(levelView, user.verified, user.enterpriseVerified, user.member);
                    } else {
                        levelView.setImageDrawable(itemView.themeManager
                                .getDrawable(2130837782));
                        // The drawable is given attitudeId as its level, which selects what it
                        // draws.
                        levelView.setImageLevel(item.attitudeId);
                    }
                    levelView.setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
