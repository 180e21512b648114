/*
 * Loads a product icon in the background for a ProductItemView. loadBitmap takes the download url
 * and a CardSummary, caches a usable bitmap under that url, and returns the summary's pic value
 * together with the bitmap. showBitmap applies the result only when the view's current product has
 * a non-empty pic equal to that value. If no bitmap came back, it uses the default bitmap.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.hongweibo.model.CardSummary;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class ProductBitmapTask extends BackgroundTask {

	final ProductItemView view;

	ProductBitmapTask(ProductItemView paramProductItemView) {
		super();
		this.view = paramProductItemView;
	}

	@Override
	protected Object doInBackground(Object[] args) {

		return this.loadBitmap(args);
	}

	@Override
	protected void onPostExecute(Object result) {

		this.showBitmap((Object[]) result);
	}

	protected Object[] loadBitmap(Object... args) {

		Object[] objects = null;
		String urlString = (String) args[0];
		CardSummary item = (CardSummary) args[1];
		objects = new Object[2];
		// The match key is the card's pic, which is a separate argument from the url that is
		// downloaded.
		objects[0] = item.getPic();
		try {
			objects[1] = AppUtils.downloadBitmap(urlString, view.getContext()
					.getCacheDir().getAbsolutePath(), view.getContext(), false,
					false, Constants.portraitDir);
			Bitmap bitmap = (Bitmap) objects[1];
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(urlString, (Bitmap) objects[1]);
			}
		} catch (OutOfMemoryError mem) {
			objects[1] = null;
			System.gc();
		}
		return objects;
	}

	protected void showBitmap(Object[] args) {

		String url = (String) args[0];
		Bitmap bitmap = (Bitmap) args[1];

		if (TextUtils.isEmpty(view.product.getPic())
				|| !view.product.getPic().equals(url))
			return;
		if (bitmap != null && !bitmap.isRecycled()) {
			view.icon.setImageBitmap(bitmap);
		} else {
			view.icon.setImageBitmap(AppUtils.getDefaultBitmap(view
					.getContext()));
		}
	}

}
