/*
 * Loads a post thumbnail at the smaller size in the background and shows it only if it was freshly
 * fetched and the row still shows that thumbnail. prepareThumb rewrites the URL to the smaller
 * size. It checks BitmapCache and fetches and caches only on a miss or a recycled entry. It
 * returns the new bitmap or null together with the two image views and the rewritten URL.
 * showThumb applies the same rewrite to the row's thumbnailUrl before comparing.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class MBlogThumbTask extends BackgroundTask<Object, Void, Object[]> {

    final MBlogListItemView view;

    MBlogThumbTask(MBlogListItemView view) {
        this.view = view;
    }

    @Override
    protected Object[] doInBackground(Object... objects) {
        return prepareThumb(objects);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        showThumb(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Object[] prepareThumb(Object... params) {
        String thumbUrl = (String) params[0];
        if (thumbUrl != null) {
            // Switches to the smaller size; ".../wap240/a.jpg" becomes ".../wap120/a.jpg", and the
            // rewritten URL is the cache key.
            thumbUrl = thumbUrl.replace("/wap240/", "/wap120/");
        }
        ImageView thumbView = (ImageView) params[1];
        ImageView frameView = (ImageView) params[2];
        ListView listView = (ListView) params[3];
        Mblog status = (Mblog) params[4];
        Bitmap bitmap = BitmapCache.getInstance().get(thumbUrl);
        // Only a freshly loaded bitmap is handed back; a cached one yields null
        Bitmap loaded;
        if (bitmap != null && !bitmap.isRecycled()) {
            loaded = null;
        } else {
            loaded = AppUtils.fetchBitmap(thumbUrl, view.cacheDir, view.context,
                    status.verified, false, Constants.preDir);
            BitmapCache.getInstance().put(thumbUrl, loaded);
        }
        // Slot 0 is null on a cache hit, a failed fetch or a recycled bitmap; slots 1 to 3 carry
        // the views and the URL.
        return new Object[] {(loaded == null || loaded.isRecycled()) ? null : loaded,
                thumbView, frameView, thumbUrl};
    }

    protected void showThumb(Object[] result) {
        String thumbUrl = (String) result[3];
        // The row's URL gets the same rewrite, so both sides compare in the wap120 form.
        if (!TextUtils.isEmpty(view.status.thumbnailUrl)
                && view.status.thumbnailUrl.replace("/wap240/", "/wap120/").equals(thumbUrl)) {

            // A cache hit or a failed fetch stops here without changing the row.
            if (result == null || result[0] == null) {
                return;
            }
            Bitmap bitmap = (Bitmap) result[0];
            if (bitmap != null && !bitmap.isRecycled()) {
                view.setPictures(bitmap);
            }
        }
    }
}
