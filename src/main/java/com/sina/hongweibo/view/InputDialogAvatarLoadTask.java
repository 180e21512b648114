/*
 * Loads the picture for an InputDialog off the main thread and shows it when done. onPreExecute
 * disables the retry button. loadBitmap either uses the url it is given or, when that url is empty
 * or null, first fetches a PageInfo for the current entry, stores it in host.data and takes its
 * picture url. showBitmap then re-enables retry and replaces the progress bar with the image or
 * the hint view. The task shares host.data, host.callback and the dialog's views with InputDialog.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.Constants;

class InputDialogAvatarLoadTask extends BackgroundTask {

	final InputDialog host;

	InputDialogAvatarLoadTask(InputDialog dialog) {
		super();
		host = dialog;
	}

	@Override
	protected Object doInBackground(Object[] urls) {
		return loadBitmap(urls);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}

	@Override
	protected void onPreExecute() {
		// Only showBitmap turns this back on, and only if the dialog is still showing; otherwise
		// the button stays disabled.
		this.host.retryButton.setEnabled(false);
	}

	protected Bitmap loadBitmap(Object... urls) {
		Bitmap bitmap = null;
		String url = (String) urls[0];
		try {
			// without a url, fetch fresh data first and take its image url
			if (TextUtils.isEmpty(url)) {
				// With no data yet, an empty string is sent as the entry id.
				String uid = host.data == null ? "" : host.data.entry;
				// host.data is replaced from the worker thread only when data comes back; a null
				// fetch keeps the earlier data and ends the task with no bitmap.
				PageInfo fetched = NetEngineFactory.getInstance().fetchPageInfo(
						AppState.currentConfig, uid);
				if (fetched == null) {
					return bitmap;
				}
				host.data = fetched;
				if (this.host.callback != null) {
					// This callback runs on the worker thread, not on the UI thread.
					host.callback.onItemAdded(host.data);
				}
				url = host.data.picture;
			}
			bitmap = AppUtils.loadBitmap(url, host.context.getCacheDir().getAbsolutePath(),host.context, false, false, Constants.preDir);
		} catch (OutOfMemoryError oom) {
			System.gc();
			bitmap = null;
		} catch (Exception ex) {
			AppUtils.logError(ex);
			bitmap = null;
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {

		if (this.host.dialog.isShowing()) {
			this.host.retryButton.setEnabled(true);
			if (this.host.data != null && this.host.data.query != null) {
				this.host.messageView.setText(this.host.data.query);
				this.host.inputView.setHintTextColor(-7829368);
			}
			if (bitmap != null) {
				this.host.iconView.setVisibility(View.VISIBLE);
				this.host.progressBar.setVisibility(View.GONE);
				this.host.iconView.setImageBitmap(bitmap);
				this.host.iconView.invalidate();
				this.host.hintView.setVisibility(View.GONE);
			} else {
				this.host.iconView.setVisibility(View.GONE);
				this.host.progressBar.setVisibility(View.GONE);
				this.host.hintView.setVisibility(View.VISIBLE);
			}

		}

	}
}
