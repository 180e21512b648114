/*
 * Loads a header thumbnail. onPreExecute clears the header's imageLoadEnabled flag. The background
 * step takes the url's file from the cache directory, downloading it there if absent, and decodes
 * it. The UI step recycles the previous cached bitmap, shows and caches the new one, and sets the
 * flag again, as cancelling also does.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.io.File;

/**
 * 加载bitmap的异步任务，本地没有缓存时先下载
 */
class LoadCachedBitmapTask extends AsyncTask {

	private String url;

	final CardPageHeaderView header;
	
	LoadCachedBitmapTask(CardPageHeaderView header) {
		super();
		this.header = header;
	}

	@Override
	protected Object doInBackground(Object[] request) {
		// AsyncTask's Object[] parameters are copied into a String[] for loadBitmap's varargs; the
		// first one is the url.
		return loadBitmap(java.util.Arrays.copyOf(request, request.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object bitmap) {
		applyBitmap((Bitmap) bitmap);
	}

	@Override
	protected void onPreExecute() {
		header.imageLoadEnabled = false;
	}

	protected Bitmap loadBitmap(String... params) {
		Bitmap bitmap = null;
		url = params[0];
		String dir = AppUtils.getCacheDir(header.getContext());
		String file = AppUtils.getCachedFilePath(dir, url);
		try {
			// A null cached path means there is no local copy; network or server failures are
			// handled and leave the bitmap null.
			if (file == null) {
				file = NetEngineFactory.getInstance().downloadFile(url, dir);
			}
			if (file != null && new File(file).exists()) {
				bitmap = BitmapFactory.decodeFile(file);
			}
		} catch (NetworkException e) {
			AppUtils.handleException(e);
		} catch (ServerException e) {
			AppUtils.handleException(e);
		}
		return bitmap;
	}

	protected void applyBitmap(Bitmap bitmap) {
		// The flag is set again even when no bitmap arrived, so later loads are not blocked.
		header.imageLoadEnabled = true;
		if (bitmap != null && !bitmap.isRecycled()) {
			if (header.cachedBitmap != null
					&& !header.cachedBitmap.isRecycled()) {
				header.cachedBitmap.recycle();
			}
			header.cachedBitmap = bitmap;
			header.thumbView.setImageBitmap(bitmap);
			BitmapCache.getInstance().put(url, bitmap);
		}
	}

	@Override
	protected void onCancelled() {
		header.imageLoadEnabled = true;
	}

}
