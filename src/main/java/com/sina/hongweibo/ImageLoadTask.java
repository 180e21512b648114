/*
 * Downloads the picture for an ImageViewerActivity on a background thread and shows it on the UI
 * thread. loadImage may switch the network engine to small images, then rewrites picUrl to the
 * wanted size and records localPath. It then loads the bitmap, whose ImageLoadCallback sets
 * imageUri, and returns {bitmap, imageUri}. showResult finishes the activity on failure. Otherwise
 * it plays a GIF from the URI or shows the bitmap, then turns the background black and sets
 * isDownloaded.
 */
package com.sina.hongweibo;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.SettingsLabels;
import com.sina.hongweibo.util.ToastHelper;

import sudroid.android.CleanUtils;

class ImageLoadTask extends AsyncTask<Object, Void, Object[]> {

	final ImageViewerActivity activity;
	private boolean sizeLimited;

	ImageLoadTask(ImageViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object[] doInBackground(Object... params) {
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(Object[] result) {
		showResult(result);
	}

	protected Object[] loadImage(Object... params) {
		// When small images are in use, the app-wide network engine is set to "small" image mode
		// before the download starts.
		if (AppUtils.useSmallImages(activity)) {
			NetEngineFactory.getInstance(activity.getApplication())
					.setImageMode("small");

		}
		{
			if (AppUtils.isGifUrl(activity.picUrl)) {
				sizeLimited = true;
			}
			String thumbLabel = activity.getString(R.string.pref_image_quality_thumb);
			String largeLabel = activity.getString(R.string.pref_image_quality_large);
			// For alwaysBigSize or a GIF, a thumbnail URL becomes the mid URL and a large URL
			// becomes the large-large URL. Only the first label found is replaced.
			if (activity.alwaysBigSize || sizeLimited) {
				if (activity.picUrl.contains(thumbLabel)) {
					String newPicUrl = activity.getString(R.string.pref_image_quality_thumb_url_mid);
					activity.picUrl = activity.picUrl.replace(thumbLabel,
							newPicUrl);
				} else if (activity.picUrl.contains(largeLabel)) {
					activity.picUrl = activity.picUrl.replace(largeLabel, activity
							.getString(R.string.pref_image_quality_large_url_large));
				}

			} else {
				// Otherwise the size follows the secondary label for imageQuality. If that label
				// equals the thumbnail label, the URL is left as it is. If not, the thumbnail
				// label is replaced by it, or a large label is replaced by the large-mid label.
				String secondQuality = SettingsLabels.getSecondaryLabel(
						activity, activity.imageQuality);
				if (!secondQuality.equals(thumbLabel)) {
					if (activity.picUrl.contains(thumbLabel)) {
						activity.picUrl = activity.picUrl.replace(thumbLabel, secondQuality);
					} else if (activity.picUrl.contains(largeLabel)) {
						activity.picUrl = activity.picUrl.replace(largeLabel, activity
								.getString(R.string.pref_image_quality_large_url_mid));
					}
				}
			}
			// localPath is taken from the URL after the rewrite, so it names the file actually
			// fetched.
			activity.localPath = AppUtils.getLocalPath(activity.picUrl);
			try {
				activity.bitmap = AppUtils.loadBitmap(activity.picUrl, activity
						.getCacheDir().getAbsolutePath(), activity, false,
						false, false, Constants.preDir, new ImageLoadCallback(this));
			} catch (OutOfMemoryError e) {
				// After running out of memory the bitmap is recycled and cleared, so showResult
				// finishes the activity.
				AppUtils.logError(e);
				CleanUtils.recycleBitmap(activity.bitmap);
				activity.bitmap = null;
			}
		}
		return new Object[] { activity.bitmap, activity.imageUri };
	}

	protected void showResult(Object[] result) {
		// isLoaded is reset at the start of every result, whether the load succeeded or failed.
		activity.isLoaded = false;
		// A missing bitmap shows the refresh-error toast and closes the viewer.
		if (result == null || result[0] == null) {
			ToastHelper.showToast(activity,
					R.string.error_status_refresh, Toast.LENGTH_SHORT);
			activity.finish();
			return;
		}
		activity.progressBar.setVisibility(View.GONE);
		if (sizeLimited && result[1] != null) {

			// The bitmap may already have been recycled, for example by ImageRecycleCloseListener,
			// so the viewer closes in that case.
			if (activity.bitmap == null || activity.bitmap.isRecycled()) {
				activity.finish();
				return;
			}
			activity.gifView.setVisibility(View.VISIBLE);
			activity.imageView.setVisibility(View.GONE);
			// The bitmap's size is passed as the GIF's size, capped by the bd_max_gif_w and
			// bd_max_gif_h dimensions.
			int w = activity.bitmap.getWidth();
			int h = activity.bitmap.getHeight();
			int maxWidth = (int) activity.getResources().getDimension(
					R.dimen.bd_max_gif_w);
			int maxHeight = (int) activity.getResources().getDimension(
					R.dimen.bd_max_gif_h);
			activity.gifView.loadGif(((Uri) result[1]).toString(), w, h,
					maxWidth, maxHeight);

		} else {
			activity.gifView.setVisibility(View.GONE);
			activity.imageView.setVisibility(View.VISIBLE);
			if (activity.bitmap == null || activity.bitmap.isRecycled()) {
				activity.finish();
				return;
			}
			activity.imageView.setImageBitmap(activity.bitmap);
		}
		activity.rootLayout.setBackgroundDrawable(ThemeManager
				.getInstance(activity).getDrawable(
						R.drawable.bg_black));
		// Set only after an image is on screen.
		activity.isDownloaded = true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
