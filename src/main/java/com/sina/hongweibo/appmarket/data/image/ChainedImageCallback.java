/*
 * Callback put on a reused pending task, so that both its new caller and the adapter of the view
 * it previously served hear about the loaded bitmap.
 */
package com.sina.hongweibo.appmarket.data.image;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 二次图片回调
 * 
 */
class ChainedImageCallback implements ImageCallback
{
    final ImageLoader outer;
    final ImageCallback callback;
    final BaseAdapter adapter;

    ChainedImageCallback(ImageLoader outer, ImageCallback callback, BaseAdapter adapter)
    {
        this.outer = outer;
        this.callback = callback;
        this.adapter = adapter;
    }

    /**
     * Runs the wrapped callback first, then asks the adapter to redraw; either may be null and is
     * then skipped.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap, ImageView imageView)
    {
        if (null != callback) {
            callback.onImageLoaded(bitmap, imageView);
        }

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }
}
