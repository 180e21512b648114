/*
 * Loads a location item's icon in the background and shows it, or a category icon, while the row
 * still shows that item. loadImage takes a LocationItem, fetches its iconUrl into the row's cache
 * directory under locationIconDir, and caches non-recycled bitmaps. showImage runs on the UI
 * thread. It removes the URL from LocationItemView.pendingLoads, then updates the row only when
 * the row's current iconUrl equals the loaded one.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.model.LocationItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class LocationImageTask extends AsyncTask<Object, Void, Object[]> {

    final LocationItemView view;

    LocationImageTask(LocationItemView view) {
        this.view = view;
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
        LocationItem item = (LocationItem) params[0];
        // Slot 0 holds the requested icon URL and slot 1 the bitmap or null.
        Object[] result = new Object[2];
        result[0] = item.iconUrl;
        try {
            result[1] = AppUtils.loadBitmap(item.iconUrl, view.cacheDir, view.context, false, true,
                    Constants.locationIconDir);
            if (result[1] != null && !((Bitmap)result[1]).isRecycled()) {
                BitmapCache.getInstance().put(item.iconUrl, (Bitmap)result[1]);
            }
        } catch (OutOfMemoryError e) {
            result[1] = null;
            // An OutOfMemoryError leaves slot 1 null, so showImage shows the category icon
            // instead.
            System.gc();
        }
        return result;
    }

    protected void updateProgress(Void... values) {

    }

    protected void showImage(Object[] result) {
        String url = (String) result[0];
        Bitmap bitmap = (Bitmap) result[1];
        // The URL leaves pendingLoads here, on the UI thread, whether or not the row still
        // matches.
        LocationItemView.pendingLoads.remove(url);
        // A row with no iconUrl never matches, so its image is left untouched.
        if (view.item.iconUrl != null && view.item.iconUrl.equals(url)) {
            if (bitmap != null && !bitmap.isRecycled()) {
                view.imageView.setImageBitmap(bitmap);
                view.imageView.setVisibility(View.VISIBLE);
            } else {
                // A failed or recycled load falls back to the icon for the item's category from
                // the theme manager.
                view.imageView.setImageDrawable(view.getIconDrawable(view.themeManager, view.item.category));
                view.imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
