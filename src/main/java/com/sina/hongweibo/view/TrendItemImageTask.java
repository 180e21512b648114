/*
 * Loads one image for a trend item view off the UI thread and hands it back to that view.
 * loadBitmap looks in the shared BitmapCache by URL, falls back to AppUtils.loadCachedBitmap and
 * caches that result. It returns the bitmap paired with its URL. applyBitmap, on the UI thread,
 * shows the bitmap only if that URL still matches the item's image, icon or portrait. The view's
 * loadTask field is cleared when the task is delivered or cancelled.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

import sudroid.TextUtils;

class TrendItemImageTask extends BackgroundTask {
    final TrendItemView itemView;
    ImageView imageView;
    String imageUrl;

    TrendItemImageTask(TrendItemView view, String str, ImageView image) {
        // The constructor only stores its arguments; this null is replaced on the next line.
        this.imageUrl = null;
        this.itemView = view;
        this.imageUrl = str;
        this.imageView = image;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyBitmap((Object[]) result);
    }

    protected Object[] loadBitmap(Object... params) {
        String akey = this.imageUrl;
        if (isCancelled()) {
            return null;
        }
        // A null or empty URL yields a null result, which applyBitmap treats as nothing to show.
        if (TextUtils.isEmpty(akey)) {
            return null;
        }
        Bitmap bitmap = BitmapCache.getInstance().get(akey);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = AppUtils.loadCachedBitmap(akey, this.itemView.cacheDir, this.itemView.getContext(), false, false, Constants.preDir);
            // put is called with whatever the load returned, including null.
            BitmapCache.getInstance().put(akey, bitmap);
        }
        Object[] result = new Object[2];
        Bitmap validBitmap;
        // A recycled bitmap is reported as null so the UI thread does not try to draw it.
        if (bitmap == null || bitmap.isRecycled()) {
            validBitmap = null;
        } else {
            validBitmap = bitmap;
        }
        // Slot 0 holds the bitmap or null, slot 1 the URL it was loaded for, which applyBitmap
        // compares against the item's current URLs.
        result[0] = validBitmap;
        result[1] = akey;
        return result;
    }

    @Override
    protected void onCancelled() {
        // Clears the view's task reference on cancel as well, so the view does not keep pointing
        // at a finished task, unless the view has already moved on to a newer task.
        if (this.itemView.loadTask == this) {
            this.itemView.loadTask = null;
        }
        super.onCancelled();
    }

    protected void applyBitmap(Object[] params) {
        boolean unusable = true;
        try {
            if (!isCancelled()) {
                if (params != null && params[0] != null) {
                    String akey = (String) params[1];
                    // Only apply the bitmap if it still belongs to one of the item's images
                    if ((TextUtils.isEmpty(this.itemView.data.getImage()) || !this.itemView.data.getImage().equals(akey))
                            && ((TextUtils.isEmpty(this.itemView.data.getIcon()) || !this.itemView.data.getIcon().equals(akey))
                            && (TextUtils.isEmpty(this.itemView.data.getPortrait()) || !this.itemView.data.getPortrait().equals(akey)))) {
                        // None of the item's image, icon or portrait URLs match, so the view was
                        // rebound since the load began and the bitmap is dropped.
                        this.itemView.loadTask = null;
                    } else {
                        Bitmap bitmap = (Bitmap) params[0];
                        if (bitmap != null && !bitmap.isRecycled()) {
                            unusable = false;
                        }
                        // Guards against a bitmap recycled between loading and delivery.
                        if (unusable) {
                            this.itemView.loadTask = null;
                            return;
                        }
                        this.itemView.setAvatarBitmap(this.imageView, bitmap);
                        this.itemView.loadTask = null;
                    }
                }
            }
        } finally {
            // Runs on every exit, including the early return, so the view's task reference is
            // cleared after each delivery.
            this.itemView.loadTask = null;
        }
    }
}
