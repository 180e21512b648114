/*
 * Loads a status picture for DetailWeiboHeaderView with progress, then shows it either as a GIF or
 * as a still bitmap. The background step receives the URL, a full-size view and a thumbnail view,
 * rewrites the URL's size segment, downloads through an ImageProgressListener, and returns the
 * bitmap, both views and the rewritten URL. The result step fills the retweet views (thumbView,
 * retweetGifView) when header.hasSubText is set, otherwise the main views (pictureView, gifView).
 * onPreExecute sets imageLoading and clears imageViewable; showImages reverses both, and
 * onCancelled restores only imageViewable.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import sudroid.android.DeviceUtil;

class LoadImageTask extends AsyncTask {
	LoadImageTask(DetailWeiboHeaderView header) {
		this.header = header;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadImages(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showImages((Object[])result);
	}

	protected Object[] loadImages(Object[] params) {
		Bitmap localBitmap = null;
		String url = (String)params[0];
		LoadingImageView hdView = (LoadingImageView)params[1];
		LoadingImageView image_small = (LoadingImageView)params[2];
		Object[] arrayOfObject = null;
		try {
			String middleSegment = header.context
					.getString(R.string.item_like_thumb_pic);
			String largeSegment = header.context
					.getString(R.string.item_retweeted_thumb_pic);
			String thumbnailSegment = header.context
					.getString(R.string.item_retweeted_thumb_pic2);

			// Swap the size segment of the URL depending on the image type
			if (AppUtils.isGifUrl(url)) {
				// For GIFs, middleSegment is replaced by largeSegment; failing that, thumbnailSegment is
				// replaced by the original-pic segment. Every occurrence of the matched segment is replaced.
				if (url.contains(middleSegment)) {
					url = url.replace(middleSegment, largeSegment);
				} else {
					if (url.contains(thumbnailSegment)) {
						url = url.replace(thumbnailSegment, header.context
								.getString(R.string.item_retweeted_original_pic));
					}

				}

			} else {
				// Non-GIF URLs carrying thumbnailSegment are mapped to middleSegment.
				if (url.contains(thumbnailSegment)) {
					url = url.replace(thumbnailSegment, middleSegment);
				}
			}

			header.pendingUrl = AppUtils.resolveImageUrl(url);

			// The listener reports progress to the two views and stores the downloaded file path
			// in currentUrl.
			ImageProgressListener listener = new ImageProgressListener(this,
					hdView, image_small);
			localBitmap = AppUtils.loadBitmapWithProgress(
					url,
					header.context.getCacheDir().getAbsolutePath(),
					header.context,
					false,
					false,
					false,
					Constants.preDir,
					listener);
		} catch (Exception e) {
			// Any exception ends the task with a null result, which showImages reports with the
			// failure toast.
			return arrayOfObject;
		}
		// Index 3 holds the rewritten URL, so the GIF check in showImages tests the URL that was
		// actually downloaded.
		arrayOfObject = new Object[] { localBitmap, hdView, image_small, url };

		return arrayOfObject;
	}

	protected void showImages(Object[] paramArrayOfObject) {
		ThemeManager.getInstance(header.context);

		// Cleared first so loading ends even when the result is a failure.
		header.imageLoading = false;
		// A null result or a null bitmap both show the failure toast; imageViewable is still set
		// true at the end.
		if ((paramArrayOfObject == null) || (paramArrayOfObject[0] == null)) {
			ToastHelper.showToast(header.context, R.string.toast_load_img_fail,
					Toast.LENGTH_SHORT);
		} else {
			header.hasImageUrl = false;
			String str = (String)paramArrayOfObject[3];
			if (header.hasSubText) {
				// GIFs play from the file in currentUrl; the bitmap only supplies the width and
				// height.
				if (AppUtils.isGifUrl(str)) {
					int i = ((Bitmap)paramArrayOfObject[0]).getWidth();
					int j = ((Bitmap)paramArrayOfObject[0]).getHeight();
					Rect localRect = new Rect();
					DeviceUtil.getScreenRect(header.context, localRect);
					int k = localRect.width();

					localRect.height();

					// GIF width limit is screen width minus 50 dp in integer math: 720 px at 320
					// dpi gives 720 − 16000/160 = 620.
					int i1 = k
							- WeiboApplication.getDensityDpi()
							* 50 / 160;
					// currentUrl holds the downloaded file path set by the listener's onFinish,
					// turned into a file URI here.
					String value = Uri.parse("file://" + header.currentUrl).toString();
					header.retweetGifView.loadGif(value, i, j, i1, Integer.MAX_VALUE);
					header.thumbView.setVisibility(View.GONE);
					header.retweetGifView.setVisibility(View.VISIBLE);
				} else {
					((LoadingImageView)paramArrayOfObject[1]).setImageBitmap((Bitmap)paramArrayOfObject[0]);
					((LoadingImageView)paramArrayOfObject[1]).setPercent(0);
					((LoadingImageView)paramArrayOfObject[2]).setImageBitmap((Bitmap)paramArrayOfObject[0]);
					((LoadingImageView)paramArrayOfObject[2]).setPercent(0);
					// Both progress views have already received the bitmap and a reset percent;
					// the still thumbnail is shown and the GIF view hidden.
					header.thumbView.setVisibility(View.VISIBLE);
					header.retweetGifView.setVisibility(View.GONE);
				}

				// The main picture area is hidden whenever the retweet views are used.
				header.pictureView.setVisibility(View.GONE);
				header.pictureLayout.setVisibility(View.GONE);
			} else {
				if (AppUtils.isGifUrl(str)) {
					int i = ((Bitmap)paramArrayOfObject[0]).getWidth();
					int j = ((Bitmap)paramArrayOfObject[0]).getHeight();
					Rect localRect = new Rect();
					DeviceUtil.getScreenRect(header.context, localRect);
					int k = localRect.width();

					localRect.height();

					// The main picture allows screen width minus 20 dp: 720 px at 320 dpi gives
					// 720 − 6400/160 = 680.
					int i2 = k
							- WeiboApplication.getDensityDpi()
							* 20 / 160;
					String value = Uri.parse("file://" + header.currentUrl).toString();
					header.gifView.loadGif(value, i, j, i2, Integer.MAX_VALUE);
					header.pictureView.setVisibility(View.GONE);
					header.gifView.setVisibility(View.VISIBLE);
				} else {
					((LoadingImageView)paramArrayOfObject[1]).setImageBitmap((Bitmap)paramArrayOfObject[0]);
					((LoadingImageView)paramArrayOfObject[1]).setPercent(0);
					((LoadingImageView)paramArrayOfObject[2]).setImageBitmap((Bitmap)paramArrayOfObject[0]);
					((LoadingImageView)paramArrayOfObject[2]).setPercent(0);
					header.pictureView.setVisibility(View.VISIBLE);
					header.gifView.setVisibility(View.GONE);
				}

				// Likewise the retweet thumbnail area is hidden whenever the main picture is used.
				header.thumbView.setVisibility(View.GONE);
				header.thumbLayout.setVisibility(View.GONE);
			}
		}

		// Set on both success and failure, so the image stays viewable after a failed load.
		header.imageViewable = true;
	}

	/**
	 * The image stays non-viewable until showImages or onCancelled runs.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		header.imageLoading = true;
		header.imageViewable = false;
	}

	/**
	 * After cancellation showImages is not called, so imageViewable is restored here.
	 */
	@Override
	protected void onCancelled() {
		header.imageViewable = true;
		super.onCancelled();
	}

	final DetailWeiboHeaderView header;
}
