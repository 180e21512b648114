/*
 * Loads a user's avatar bitmap off the UI thread for a guess-user row, then shows it only if the
 * row still shows that user. loadImage takes the URL as params[0] and fetches the bitmap through
 * AppUtils into the row's cache directory. It puts a non-recycled result into the shared
 * BitmapCache and removes the URL from GuessUserItemView.loadingUrls in its finally block.
 * showImage compares the URL with the row's current avatarUrl before touching any view.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class GuessUserImageTask extends AsyncTask<Object, Void, Object[]> {
    final GuessUserItemView view;

    GuessUserImageTask(GuessUserItemView guessUserItemView) {
        this.view = guessUserItemView;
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
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {

    }

    protected Object[] loadImage(Object... params) {
        String url = (String) params[0];
        // Slot 0 holds the requested URL and slot 1 the bitmap or null, so showImage can tell
        // which image arrived.
        Object[] result = new Object[2];
        result[0] = url;
        try {
            AppUtils.prepareCacheDir(view.cacheDir);
            result[1] = AppUtils.loadBitmap(url, view.cacheDir, view.context, false, true,
                    Constants.portraitDir);
            if (result[1] != null && !((Bitmap) result[1]).isRecycled()) {
                BitmapCache.getInstance().put(url, (Bitmap) result[1]);
            }
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError slot 1 stays null, and showImage then shows the default
            // portrait.
            result[1] = null;
            System.gc();
        } finally {
            // Reached whether or not loading threw OutOfMemoryError.
            GuessUserItemView.loadingUrls.remove(url);
        }
        return result;
    }

    protected void updateProgress(Void... voids) {

    }

    protected void showImage(Object[] result) {
        String url = (String) result[0];
        Bitmap bitmap = (Bitmap) result[1];
        // Rows are reused while scrolling, so a URL that no longer matches belongs to another user
        // and the result is dropped.
        if (url.equals(view.userInfo.avatarUrl)) {
            if (bitmap != null && !bitmap.isRecycled()) {
                AppUtils.setUserBadge(view.vipIcon, view.userInfo.verified,
                        view.userInfo.enterpriseVerified, view.userInfo.member);
                view.avatarView.setImageBitmap(bitmap);
                view.avatarView.setVisibility(View.VISIBLE);
                view.verifiedIcon.setVisibility(View.VISIBLE);
                view.vipIcon.setVisibility(View.VISIBLE);
            } else {
                // On a failed or recycled load the badge is cleared and the default portrait is
                // shown, with all three views still made visible.
                AppUtils.setVerifiedBadge(view.vipIcon, false, false, false, false);
                view.avatarView.setImageBitmap(AppUtils.getDefaultPortrait(view.context));
                view.avatarView.setVisibility(View.VISIBLE);
                view.verifiedIcon.setVisibility(View.VISIBLE);
                view.vipIcon.setVisibility(View.VISIBLE);
            }
        }
    }

}
