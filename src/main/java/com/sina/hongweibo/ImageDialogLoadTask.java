/*
 * Downloads the image for an ImageDialog on a background thread and shows it on the UI thread.
 * loadImage picks the URL variant and records the local cache path. It then loads the bitmap
 * through AppUtils.loadBitmap, whose ImageDialogLoadCallback sets fileUri, and returns the pair
 * {bitmap, fileUri}. showResult dismisses the dialog and shows a toast on failure. Otherwise it
 * plays a GIF from the file URI, or shows the bitmap in the image view, and then marks the dialog
 * loaded.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import sudroid.android.CleanUtils;

class ImageDialogLoadTask extends AsyncTask<Object, Void, Object[]> {

	final ImageDialog dialog;
	private boolean sizeLimited;
	
	ImageDialogLoadTask(ImageDialog dialog){
		this.dialog = dialog;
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
		{
			// A GIF URL sets sizeLimited. That flag forces the mid-size URL below and later picks
			// the GIF view for display.
			if (AppUtils.isGifUrl(dialog.imageUrl)) {
				sizeLimited = true;
			}
			dialog.zoomable = NetworkUtils.isWifi(dialog.context);
			// The thumbnail label is swapped for the mid label in three cases: on Wi-Fi with
			// auto-optimize on, with forceSmall, or for a GIF. If the label is not in the URL,
			// replace leaves the URL unchanged.
			if ((dialog.zoomable && SettingsPref
					.isAutoOptimizeEnabled(dialog.context))
					|| dialog.forceSmall || sizeLimited) {
				String from = dialog.context
						.getString(R.string.pref_image_quality_thumb);
				String to = dialog.context
						.getString(R.string.pref_image_quality_thumb_url_mid);
				dialog.imageUrl = dialog.imageUrl.replace(from, to);
			}
			// The path is computed after the rewrite so that it matches the file actually
			// downloaded; onStop deletes it.
			dialog.cachePath = AppUtils.getLocalPath(dialog.imageUrl);
			
			try {
				dialog.bitmap = AppUtils.loadBitmap(dialog.imageUrl,
						dialog.context.getCacheDir().getAbsolutePath(), dialog.context, false,
						false, false, Constants.preDir,
						new ImageDialogLoadCallback(this));
			} catch (OutOfMemoryError e) {
				// After running out of memory the bitmap is recycled and cleared, so showResult
				// takes the failure path.
				AppUtils.logError(e);
				CleanUtils.recycleBitmap(dialog.bitmap);
				dialog.bitmap = null;
			}
		}
		// fileUri stays null unless the loader's finish callback ran.
		return new Object[] { dialog.bitmap, dialog.fileUri };
	}

	protected void showResult(Object[] result) {
		// loading is cleared first, on both success and failure.
		dialog.loading = false;
		Bitmap bitmap = null;
		if (result == null || result[0] == null) {
			// The & also evaluates peekDecorView, and the && on the next line keeps isShown from
			// being called on a null view.
			boolean nOriDecorView = dialog.isShowing() & dialog.getWindow().peekDecorView() != null;
			if (nOriDecorView && dialog.getWindow().peekDecorView().isShown()) {
				dialog.dismiss();
			}
			ToastHelper.showToast(dialog.context, R.string.error_status_refresh,
					Toast.LENGTH_SHORT);
			return;
		}
		bitmap = (Bitmap) result[0];
		dialog.progressBar.setVisibility(View.GONE);
		// The GIF branch needs both the GIF flag and a file URI. A GIF whose file URI is missing
		// is shown as a still bitmap in the else branch.
		if (sizeLimited&&result[1]!=null) {
			if (bitmap == null || bitmap.isRecycled()) {
				boolean nOriDecorView = dialog.isShowing() & dialog.getWindow().peekDecorView() != null;
				if (nOriDecorView && dialog.getWindow().peekDecorView().isShown()) {
					dialog.dismiss();
				}
				return;
			}
			// The bitmap's size is passed as the GIF's size, together with the maximum bounds from
			// the bd_max_gif_w and bd_max_gif_h dimensions.
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int maxWidth = (int) dialog.getContext().getResources()
					.getDimension(R.dimen.bd_max_gif_w);
			int maxHeight = (int) dialog.getContext().getResources()
					.getDimension(R.dimen.bd_max_gif_h);
			dialog.gifView.loadGif(((Uri) result[1]).toString(), w, h, maxWidth,
					maxHeight);
		} else {
			dialog.gifView.setVisibility(View.GONE);
			dialog.imageView.setVisibility(View.VISIBLE);
			if (bitmap == null || bitmap.isRecycled()) {
				boolean nOriDecorView = dialog.isShowing() & dialog.getWindow().peekDecorView() != null;
				if (nOriDecorView && dialog.getWindow().peekDecorView().isShown()) {
					dialog.dismiss();
				}
				return;
			}
			dialog.imageView.setImageBitmap(bitmap);
		}
		dialog.container.setBackgroundDrawable(ThemeManager.getInstance(
				dialog.getContext()).getDrawable((R.drawable.bg_black)));
		// loaded becomes true only after an image has been placed and the background switched to
		// black.
		dialog.loaded = true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
