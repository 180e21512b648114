/*
 * Process-wide loader that shows remote images in ImageViews, with two levels of memory cache and
 * a disk cache. display tries the strong LRU map and then the soft references. On a miss,
 * startDownload cancels any task the view holds for another URL, then either attaches the view to
 * a pending task for the same URL or starts a new ImageLoadTask. It marks the view with a
 * TaskDrawable so a finished task can tell whether the view still wants it. Memory keys are a
 * per-Context tag followed by the URL, which lets clearCache and cancelTasks act on one Context's
 * tasks and entries.
 */
package com.sina.hongweibo.appmarket.data.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.hongweibo.appmarket.util.AppUtils;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;
import com.sina.hongweibo.appmarket.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

/**
 * 图片加载器
 * 
 */
public class ImageLoader
{
    /**
     * Second level: bitmaps evicted from the LRU map are kept here as soft references, so the
     * garbage collector may clear them. Static, so shared by all loaders.
     */
    static final ConcurrentHashMap softCache = new ConcurrentHashMap(5);
    /**
     * Limit on strong entries, enforced by LruBitmapCache; half of it is used only as the map's
     * initial capacity.
     */
    static final int LRU_CACHE_SIZE = 10;
    private static ImageLoader instance;

    private Context context;
    private String cacheDir = null;
    
    /*package*/List pendingTasks;
    /**
     * Every method here that touches it first synchronizes on it.
     */
    private final HashMap lruCache;

    private ImageLoader()
    {
        pendingTasks = new ArrayList();
        lruCache = new LruBitmapCache(this, LRU_CACHE_SIZE / 2, 0.75f, true);
    }

    /**
     * Only the first call sets the application context and the disk cache directory; later context
     * arguments are ignored.
     */
    public static ImageLoader getInstance(Context context)
    {
        if (instance == null) {
            instance = new ImageLoader();
            instance.context = context.getApplicationContext();
            instance.cacheDir = StorageUtils.getDirectory(context.getApplicationContext(), 21);
        }

        return instance;
    }

    /**
    *
    * 说明：取消该Context的任务并清除其缓存数据
    */
    public void clearCache(Context context)
    {
        // Tasks are copied to an array before removal so the list can change inside the loop. A
        // task matches when its tag, taken from its view's Context, equals this Context's key,
        // which has the same format. Every LRU and soft entry whose key begins with that key is
        // then recycled and removed, so call this only when no view of that Context will draw
        // those bitmaps again.
        String tg = contextKey(context);
        int count = pendingTasks.size();
        if (count > 0) {
            ImageLoadTask[] tasks = new ImageLoadTask[count];
            pendingTasks.toArray(tasks);
            for (ImageLoadTask m : tasks) {
                if (m.getTag().equals(tg)) {
                    m.cancel(true);
                    pendingTasks.remove(m);
                }
            }
        }

        removeCacheByPrefix(tg);
    }

    /**
    *
    * 说明：取消该Context的任务
    */
    public void cancelTasks(Context context)
    {
        // Same matching as clearCache, but cached bitmaps stay in place.
        String tg = contextKey(context);
        int count = pendingTasks.size();
        if (count > 0) {
            ImageLoadTask[] tasks = new ImageLoadTask[count];
            pendingTasks.toArray(tasks);
            for (ImageLoadTask m : tasks) {
                if (m.getTag().equals(tg)) {
                    m.cancel(true);
                    pendingTasks.remove(m);
                }
            }
        }
    }

    /**
     *
     * 说明：显示图片
     *
     * @param url —— 图片URL
     * @param imageView —— ImageView
     * @param defaultResId —— 默认图片
     * @param imageCallback —— ImageCallback
     * @param adapter —— BaseAdapter
     * @return 是否已缓存
     */
    public boolean display(String url, ImageView imageView, int imageSize, Bitmap defaultResId, ImageCallback imageCallback,
            BaseAdapter adapter)
    {
        // Returns true only on a memory-cache hit. A blank or null URL shows the default bitmap.
        // Spaces are stripped before the key is built, so "a b.png" and "ab.png" share one cache
        // entry and one download.
        boolean result = false;
        if (null != url && !"".equals(url.trim())) {
            url = url.replaceAll(" ", "");
            Bitmap bitmap = getCachedBitmap(buildKey(url, viewKey(imageView)));
            if (null == bitmap) {
                startDownload(url, imageView, imageSize, defaultResId, imageCallback, adapter);
            } else {
                result = true;
                // Return value ignored. The call only cancels a task the view still holds for a
                // different URL, before the cached bitmap replaces its TaskDrawable.
                shouldStartLoad(url, imageView);
                imageView.setImageDrawable(new ResourceDrawable(imageView.getResources(), bitmap));
                if (null != imageCallback) {
                    imageCallback.onImageLoaded(bitmap, imageView);
                }
            }
        } else {
            imageView.setImageDrawable(new ResourceDrawable(imageView.getResources(), defaultResId));
        }

        return result;
    }

    /**
     *
     * 说明：显示图片
     *
     * @param url —— 图片URL
     * @param imageView —— ImageView
     * @param defaultResId —— 默认图片
     * @param adapter —— BaseAdapter
     * @return 是否已缓存
     */
    public boolean display(String url, ImageView imageView, int imageSize, Bitmap defaultResId, BaseAdapter adapter)
    {
        return display(url, imageView, imageSize, defaultResId, null, adapter);
    }

    /**
     *
     * 说明：显示图片
     *
     * @param imageView —— ImageView
     * @param defaultResId —— 默认图片
     * @param imageCallback —— ImageCallback
     * @param adapter —— BaseAdapter
     */
    private void startDownload(String url, ImageView imageView, int imageSize, Bitmap defaultResId, ImageCallback imageCallback,
            BaseAdapter adapter)
    {
        // Skips when the view already shows this URL from a finished task.
        if (!shouldStartLoad(url, imageView)) {
            return;
        }
        
        // True here means no pending task could be reused and a new one is needed.
        if (reuseExistingTask(url, imageView, defaultResId, imageCallback, adapter)) {
            ImageLoadTask task = new ImageLoadTask(this, imageView, url);
            if (null != imageCallback) {
                task.setCallback(imageCallback);
            }

            // Must be set before execute, because deliverBitmap shows the bitmap only when
            // getBitmapTask on the view returns this same task.
            imageView.setImageDrawable(new TaskDrawable(task, defaultResId));
            task.setTag(viewKey(imageView));
            task.setAdapter(adapter);
            // The size hint travels as a string and is parsed back in loadImage.
            task.execute(new String[] { new Integer(imageSize).toString() });
            pendingTasks.add(task);
        }
    }

    /**
    *
    * 说明：是否开始下载
    */
    private boolean shouldStartLoad(String url, ImageView imageView)
    {
        // Example: if the view holds a task for A and B is requested, A's task is cancelled and
        // true is returned. A loaded task for B gives false. An unfinished task for B gives true,
        // and reuseExistingTask then finds that task.
        boolean result = true;
        ImageLoadTask task = ImageLoader.getBitmapTask(imageView);
        if (null != task) {
            String bitmapUrl = task.url;
            if (null == bitmapUrl || !bitmapUrl.equals(url)) {
                task.cancel(true);
            } else if (task.isLoaded()) {
                result = false;
            }
        }

        return result;
    }

    /**
     * 
    * 说明：检测可否使用已有任务
    *
    * @param imageView —— ImageView
    * @param defaultResId —— 默认图片
    * @param imageCallback —— ImageCallback
    * @param adapter —— BaseAdapter
    * @return 必须新创建任务时，返回true，可继续使用已有任务时，返回false
    */
    private boolean reuseExistingTask(String url, ImageView imageView, Bitmap defaultResId, ImageCallback imageCallback,
            BaseAdapter adapter)
    {
        boolean result = true;

        for (Iterator iterator = pendingTasks.iterator(); iterator.hasNext();) {
            ImageLoadTask m = (ImageLoadTask) iterator.next();
            // Only live tasks for the same URL qualify, and the first match is taken.
            if (!m.url.equals(url) || m.isCancelled()) {
                continue;
            }

            if (m.imageViewRef != null) {
                ImageView oldImageView = (ImageView) m.imageViewRef.get();
                // The view already waits on this task, so nothing changes.
                if (oldImageView == imageView) {
                    return false;
                }

                if (oldImageView != null) {
                    // Clearing the task on the old view's TaskDrawable detaches that view from
                    // this task.
                    Drawable d = oldImageView.getDrawable();
                    if (d instanceof TaskDrawable) {
                        ((TaskDrawable)d).task = null;
                    }
                }
            }

            BaseAdapter oldAdapter = m.getAdapter();
            // The old adapter is chained in, so the list that lost the view still redraws when the
            // image arrives.
            if (null != oldAdapter) {
                m.setCallback(new ChainedImageCallback(this, imageCallback, oldAdapter));
            } else {
                m.setCallback(imageCallback);
            }

            // The task now targets the new view and takes its Context tag and adapter, so delivery
            // and the cache key follow the new caller.
            imageView.setImageDrawable(new TaskDrawable(m, defaultResId));
            m.imageViewRef = new WeakReference(imageView);
            m.setTag(viewKey(imageView));
            m.setAdapter(adapter);
            result = false;
            break;
        }

        return result;
    }

    /**
     * 
    * 说明：获取任务
    */
    static ImageLoadTask getBitmapTask(ImageView imageView)
    {
        // Null for a null view or for any drawable that is not a TaskDrawable, such as a bitmap
        // already shown.
        if (null != imageView) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskDrawable) {
                TaskDrawable downloadedDrawable = (TaskDrawable) drawable;
                return downloadedDrawable.getTask();
            }
        }

        return null;
    }

    /**
     * Returns null on a non-200 status or on any exception, which is logged. Without external
     * storage the response is decoded in memory. Otherwise it is written to cacheDir under
     * fileName and decoded back through loadFromDisk, so the next request for that file is served
     * from disk.
     */
    final Bitmap downloadBitmap(String url, String fileName, int maxWidth, int maxHeight)
    {
        Bitmap bitmap = null;
        HttpClient client = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            client = NetworkUtils.createHttpClient(context);
            HttpResponse response = NetworkUtils.executeRequest(client, url);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
            } else {
                inputStream = response.getEntity().getContent();
                if (null != inputStream) {
                    if (!StorageUtils.hasExternalStorage()) {
                        bitmap = decodeStream(inputStream, maxWidth, maxHeight);
                    } else {
                        byte[] buffer = new byte[1024];
                        int length;

                        File cacheFile = new File(cacheDir, fileName);
                        if (!cacheFile.exists()) {
                            cacheFile.createNewFile();
                        }

                        outputStream = new FileOutputStream(cacheFile);
                        while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }

                        bitmap = loadFromDisk(fileName, maxWidth, maxHeight);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.warn("ImageDownloader", "I/O error " + url, e);
        } catch (Exception e) {
        	LogUtil.warn("ImageDownloader", "WEIBO I/O error " + url, e);
        } finally {
            // The streams and the client's connection manager are released on every path,
            // including errors.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }

                if (null != outputStream) {
                    outputStream.flush();
                    outputStream.close();
                }

                if (null != client) {
                    client.getConnectionManager().shutdown();
                }
            } catch (IOException e) {
                LogUtil.warn("ImageDownloader", "I/O error " + url, e);
            }
        }

        return bitmap;
    }

    /**
     * 缓存Bitmap
     */
    void cacheBitmap(String key, Bitmap bitmap)
    {
        // Null bitmaps are ignored.
        if (null != bitmap) {
            synchronized (lruCache) {
                lruCache.put(key, bitmap);
            }
        }
    }

    /**
     * 获取缓存的Bitmap
     * @return 获取到的Bitmap
     */
    private Bitmap getCachedBitmap(String key)
    {
        synchronized (lruCache) {
            // Removing and reinserting moves the key to the most recent end, so it is evicted
            // last. A soft-cache hit is returned without being promoted back to the LRU map, and a
            // cleared reference is dropped from the soft map.
            Bitmap bitmap = (Bitmap) lruCache.get(key);
            if (null != bitmap) {
                lruCache.remove(key);
                lruCache.put(key, bitmap);
                return bitmap;
            }
        }

        SoftReference bref = (SoftReference) softCache.get(key);
        if (bref != null) {
            Bitmap bitmap = (Bitmap) bref.get();
            if (null != bitmap) {
                return bitmap;
            } else {
                softCache.remove(key);
            }
        }

        return null;
    }

    /**
     * 从SD卡（外部存储）加载图片
     * @param fileName —— 文件名
     * @param width —— 最大宽度
     * @param height —— 最大高度
     */
    Bitmap loadFromDisk(String fileName, int width, int height)
    {
        Bitmap bitmap = null;
        // Null when there is no external storage or the file is absent; otherwise AppUtils decodes
        // the file within width and height.
        if (StorageUtils.hasExternalStorage()) {
            File cacheFile = new File(cacheDir, fileName);
            if (cacheFile.exists()) {
                bitmap = AppUtils.decodeBitmapFile(cacheFile.getAbsolutePath(), width, height);
                // updates last modified time
                cacheFile.setLastModified(System.currentTimeMillis());
            }
        }

        return bitmap;
    }

    /**
     * 将InputStream转为BitMap
     */
    private Bitmap decodeStream(InputStream inputStream, int maxWidth, int maxHeight) throws IOException
    {
        // Buffers the whole body in memory because the decoder takes a byte array.
        ByteArrayOutputStream mByteArrayStream = null;
        try {
            mByteArrayStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer, 0, 1024)) != -1) {
                mByteArrayStream.write(buffer, 0, length);
                mByteArrayStream.flush();
            }

            return AppUtils.decodeBitmap(mByteArrayStream.toByteArray(), maxWidth, maxHeight);
        } finally {
            if (null != mByteArrayStream) {
                mByteArrayStream.close();
            }
        }
    }

    /**
    *
    * 说明：移除缓存
    */
    private void removeCacheByPrefix(String prefix)
    {
        // Keys are copied to an array so the LRU map can change while looping. Matching bitmaps
        // are recycled, not only dropped, so no view may still be drawing them. The soft map is
        // walked with its own iterator, whose remove is allowed on a ConcurrentHashMap.
        if (null != prefix) {
            synchronized (lruCache) {
                String[] keys = new String[lruCache.keySet().size()];
                lruCache.keySet().toArray(keys);
                if (null != keys) {
                    for (String key : keys) {
                        if (null != key && key.startsWith(prefix)) {
                            Bitmap bitmap = (Bitmap) lruCache.get(key);
                            if (null != bitmap) {
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }

                            lruCache.remove(key);
                        }
                    }
                }
            }

            synchronized (softCache) {
                for (Iterator iterator = softCache.keySet().iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    if (key != null && key.startsWith(prefix)) {
                        SoftReference bref = (SoftReference) softCache.get(key);
                        if (bref != null) {
                            Bitmap bitmap = (Bitmap) bref.get();
                            if (null != bitmap) {
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        }

                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 获取View标签
     */
    private String viewKey(ImageView view)
    {
        // Uses the view's Context, so every view in one Context gets the same tag. For example, a
        // class named MainActivity with hash code 255 gives "MainActivityff".
        return view.getContext().getClass().getSimpleName() + Integer.toHexString(view.getContext().hashCode());
    }

    /**
     * 获取Context标签
     */
    private String contextKey(Context context)
    {
        // Same format as viewKey, so a Context's key matches the tags of tasks started from its
        // views.
        return context.getClass().getSimpleName() + Integer.toHexString(context.hashCode());
    }

    /**
     * 根据URL和标签生成Key
     */
    String buildKey(String url, String tag)
    {
        // The tag comes first so keys can be removed by prefix: tag "MainActivityff" and URL
        // "/a.png" give "MainActivityff/a.png".
        StringBuilder sb = new StringBuilder(tag);
        sb.append(url);
        return sb.toString();
    }
}
