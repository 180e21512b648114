/*
 * Loads a card's image in the background and shows it in one of two image views. The arguments are
 * the image URL, a page id used as the match key, and a scale mode string. Mode 1 rescales the
 * bitmap from the card's density to the app's target density and shows it in the thumbnail. Mode 0
 * shows it in the picture view along with the card's default background. Usable bitmaps are put
 * into BitmapCache under the URL.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class MainCardImageLoadTask extends BackgroundTask {
	final MainCardView cardView;
	private String cacheKey;
	private int scaleMode = 0;
	MainCardImageLoadTask(MainCardView v) {
		cardView = v;
	}
	@Override
	protected Object doInBackground(Object[] arg) {
		return loadBitmap((String[])arg);
	}
	@Override
	protected void onPostExecute(Object res) {
		showBitmap((Bitmap)res);
	}
	
	protected Bitmap loadBitmap(String... args) {
		String imgurl = args[0];
		cacheKey = args[1];
		String scale = args[2];
		// An empty scale string returns null before scaleMode is set. scaleMode then stays 0, so
		// showBitmap takes the mode 0 path with a null bitmap.
		if(TextUtils.isEmpty(scale)) return null;
		scaleMode = Integer.parseInt(scale);
		Bitmap bmp = null;
		try {
			bmp = AppUtils.loadCachedBitmap(imgurl, cardView.cacheDir, cardView.getContext(), false, false, Constants.preDir);
			if(bmp != null) {
				if(scaleMode == 1) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inScaled = true;
					opt.inDensity = cardView.getDensity();
					opt.inTargetDensity = WeiboApplication.getTargetDensity();
					bmp = AppUtils.scaleBitmap(bmp, opt);
				}
				if(bmp != null && !bmp.isRecycled()) {
					BitmapCache.getInstance().put(imgurl, bmp);
				}
			}
		} catch (OutOfMemoryError e) {
			// On out of memory the result is null and a garbage collection is requested.
			bmp = null;
			System.gc();
		}
		return bmp;
	}
	
	protected void showBitmap(Bitmap bitmap) {
		String newKey = cardView.data.getPageId();
		// A result is dropped if its key no longer equals the card's current page id, since by
		// then the card may show other data.
		if(cacheKey == null || !cacheKey.equals(newKey)) {
			return;
		}
		// Any mode other than 0 or 1 shows nothing.
		if(scaleMode == 0) {
			Drawable d = cardView.getDefaultBackground();
			cardView.showImage(bitmap, cardView.picture, d);
		} else if(scaleMode == 1) {
			cardView.showImage(bitmap, cardView.thumbnail, null);
		}
	}
}
