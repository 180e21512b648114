/*
 * Loads one bitmap for an ImageView on a pool thread, first from the disk cache and then from the
 * network. onPostExecute hands the result to deliverBitmap, which drops the task from the loader's
 * pending list and caches the bitmap under the task's tag plus URL. It shows the bitmap only if
 * the view's TaskDrawable still points at this task. ImageLoader may move a pending task to
 * another view by swapping its imageViewRef, tag, adapter and callback.
 */
package com.sina.hongweibo.appmarket.data.image;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.hongweibo.appmarket.util.StorageUtils;

import java.lang.ref.WeakReference;

/**
 * 图片下载任务
 * 
 */
class ImageLoadTask extends AsyncImageTask
{
    final ImageLoader loader;
    String url;
    /**
     * Weak, so a queued task does not keep a discarded view alive; get may return null by the time
     * of delivery.
     */
    WeakReference imageViewRef;
    private WeakReference adapterRef;
    private String tag;
    private ImageCallback callback;
    /**
     * Measured size at construction. It is zero when the view has not been laid out, and loadImage
     * then replaces it.
     */
    private int width;
    private int height;
    private boolean loaded;

    @Override
    protected Object doInBackground(Object[] params)
    {
        // ImageLoader passes a single String[] to the varargs execute, so the array itself arrives
        // here and the cast holds.
        return loadImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverBitmap((Bitmap) result);
    }

    public ImageLoadTask(ImageLoader loader, ImageView imageView, String url)
    {
        this.loader = loader;
        imageViewRef = new WeakReference(imageView);
        this.url = url;
        this.loaded = false;

        if (null != imageView) {
            width = imageView.getMeasuredWidth();
            height = imageView.getMeasuredHeight();
        }
    }

    public void setCallback(ImageCallback callback)
    {
        this.callback = callback;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public BaseAdapter getAdapter()
    {
        return null != adapterRef ? (BaseAdapter) adapterRef.get() : null;
    }

    public void setAdapter(BaseAdapter adapter)
    {
        adapterRef = new WeakReference(adapter);
    }

    /**
     * @param tag the tag to set
     */
    public void setTag(String tag)
    {
        this.tag = tag;
    }

    /**
     * @return the tag
     */
    public String getTag()
    {
        return tag;
    }

    /**
     * 加载图片
     */
    protected Bitmap loadImage(String... imageSize)
    {
        // The first entry is the size hint from display; a non-numeric value throws
        // NumberFormatException. Bounds are picked only when a measured side is zero: "40" gives
        // 40 by 40, while "80" or any other value gives 700 by 700.
        int size = Integer.parseInt(imageSize[0]);
        String fileName = StorageUtils.toSafeFileName(url);
        if (width == 0 || height == 0) {
            if (size == 40) {
                width = 40;
                height = 40;
            } else {
                width = 700;
                height = 700;
            }
        }

        Bitmap bitmap = loader.loadFromDisk(fileName, width, height);
        return bitmap == null ? loader.downloadBitmap(url, fileName, width, height) : bitmap;
    }

    @Override
    protected void onCancelled()
    {
        loader.pendingTasks.remove(this);
    }

    /**
     *
     * 说明：显示图片
     */
    protected void deliverBitmap(Bitmap result)
    {
        // Removed first so the pending list shrinks even when the result is discarded.
        loader.pendingTasks.remove(this);
        
        Bitmap bitmap = isCancelled() ? null : result;
        if (null != bitmap) {
            loader.cacheBitmap(loader.buildKey(url, tag), result);
            if (imageViewRef != null) {
                ImageView imageView = (ImageView) imageViewRef.get();
                ImageLoadTask bitmapTask = ImageLoader.getBitmapTask(imageView);
                // 只有IMAGEVIEW没有被复用时才设置（ListView/GridView的ITEM会被复用）
                if (this == bitmapTask && null != imageView) {
                    // Marks that this view already shows this URL, which makes shouldStartLoad
                    // skip a repeat request.
                    loaded = true;
                    imageView.setImageDrawable(new ResourceDrawable(imageView.getResources(), bitmap));
                    if (null != callback) {
                        callback.onImageLoaded(bitmap, imageView);
                    }
                }
            }
        }
    }
}
