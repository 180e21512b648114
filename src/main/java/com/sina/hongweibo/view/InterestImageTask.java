/*
 * Downloads an interest item's icon off the UI thread, caches it, and sets it on the row if the
 * row still shows that icon. loadBitmap keeps the URL in a field, fetches into the context's cache
 * directory, and puts non-recycled bitmaps into BitmapCache. Its finally block removes the URL
 * from InterestListItemView.pendingImages. showBitmap compares the stored URL with item.icon.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class InterestImageTask extends AsyncTask<String, Void, Bitmap> {

    final InterestListItemView view;
    private String url;

    InterestImageTask(InterestListItemView interestListItemView) {
        this.view = interestListItemView;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        return loadBitmap(strings);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Bitmap loadBitmap(String... strings) {
        url = strings[0];
        Bitmap bitmap = null;
        try {
            bitmap = AppUtils.fetchBitmap(url, view.getContext().getCacheDir().getAbsolutePath(),
                    view.getContext(), false, false, Constants.interestDir);
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapCache.getInstance().put(url, bitmap);
            }
        } catch (Exception e) {
            // Any exception is logged and yields null, so the row keeps its current image.
            AppUtils.logException(e);
            bitmap = null;
        } finally {
            InterestListItemView.pendingImages.remove(url);
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (url.equals(view.item.icon)) {
                view.avatarView.setImageBitmap(bitmap);
            }
        }
        // Layout is requested even when no bitmap was set.
        view.requestLayout();
    }
}
