/*
 * Loads an image in the background, rounds it, and passes it with some text to the row if the row
 * still shows the expected post. loadBitmap reads the fetch URL from urls[0], the expected post id
 * from urls[1] and the text from urls[2]. It caches the rounded bitmap under the fetch URL.
 * showBitmap compares urls[1] with the row's status.mblogId.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class MBlogImageTask extends BackgroundTask<String, Void, Bitmap> {

    final MBlogListItemView view;
    private String expectedUrl;
    private String extra;

    MBlogImageTask(MBlogListItemView mBlogItemView) {
        this.view = mBlogItemView;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        return loadBitmap(strings);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    protected Bitmap loadBitmap(String... urls) {
        String url = urls[0];
        expectedUrl = urls[1];
        extra = urls[2];
        Bitmap bmp = null;
        try {
            bmp = AppUtils.fetchBitmap(url, view.cacheDir, view.getContext(), false, false, Constants.preDir);
            if (bmp != null && !bmp.isRecycled()) {
                // The cache receives the rounded copy, so later cache hits are already rounded.
                bmp = view.roundBitmap(bmp);
                BitmapCache.getInstance().put(url, bmp);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError yields null and showBitmap leaves the row as it is.
            bmp = null;
            System.gc();
        }
        return bmp;
    }

    protected void showBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            String coverUrl = view.status.mblogId;
            if (coverUrl != null && coverUrl.equals(expectedUrl)) {
                view.applyEmotionText(extra, bmp);
            }
        }
    }
}
