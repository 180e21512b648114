/*
 * Loads an avatar bitmap for a guide item in the background and shows it on the owning
 * UserGuideItemView. The background step takes the URL from params[0] and makes sure the cache
 * directory exists. It then loads the bitmap, puts any usable result in the shared BitmapCache and
 * returns the URL together with the bitmap. The UI step uses that URL to check that the view still
 * shows the same item before drawing.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class GuideImageTask extends AsyncTask<Object, Void, Object[]> {

    final UserGuideItemView owner;

    GuideImageTask(UserGuideItemView parent) {
        owner = parent;
    }

    @Override
    protected Object[] doInBackground(Object... params) {
        return loadImage(params);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        showImage(result);
    }

    @Override
    protected void onPreExecute() {
    }

    protected Object[] loadImage(Object... params) {
        String url = (String) params[0];
        // Slot 0 holds the URL and slot 1 holds the Bitmap or null; showImage reads the slots in
        // that order.
        Object[] output = new Object[2];
        output[0] = url;
        try {
            AppUtils.prepareDirectory(owner.cacheDir);
            Bitmap b = AppUtils.loadBitmap(url, owner.cacheDir, owner.activity, false, true,
                    Constants.portraitDir);
            output[1] = b;
            if (b != null && !b.isRecycled()) {
                BitmapCache.getInstance().put(url, b);
            }
            // Skipped on OutOfMemoryError, so the catch below also removes the URL from
            // loadingImages.
            UserGuideItemView.loadingImages.remove(url);
        } catch (OutOfMemoryError e) {
            UserGuideItemView.loadingImages.remove(url);
            // With slot 1 null, showImage falls back to the default avatar for this URL.
            output[1] = null;
            System.gc();
        }
        return output;
    }

    protected void onProgressUpdate(Void... progress) {
    }

    protected void showImage(Object[] resultSet) {
        String url = (String) resultSet[0];
        Bitmap b = (Bitmap) resultSet[1];
        // owner.item can change while the load runs, so a result whose URL no longer equals
        // item.avatarUrl is dropped.
        if (url.equals(owner.item.avatarUrl)) {
            // A recycled bitmap cannot be drawn, so it is handled like a missing one.
            if (b != null && !b.isRecycled()) {
                AppUtils.setUserBadge(owner.statusIcon, owner.item.relation, owner.item.vip,
                        owner.item.vipSubtype);
                owner.avatarView.setImageBitmap(b);
                owner.avatarView.setVisibility(View.VISIBLE);
                owner.themeIcon.setVisibility(View.VISIBLE);
                owner.statusIcon.setVisibility(View.VISIBLE);
            } else {
                // For a missing bitmap, all four badge flags are cleared and the default avatar
                // shown; the same three views become visible as on success.
                AppUtils.setBadgeFlags(owner.statusIcon, false, false, false, false);
                owner.avatarView.setImageBitmap(AppUtils.getDefaultAvatar(owner.activity));
                owner.avatarView.setVisibility(View.VISIBLE);
                owner.themeIcon.setVisibility(View.VISIBLE);
                owner.statusIcon.setVisibility(View.VISIBLE);
            }
        }
    }

}
