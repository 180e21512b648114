package com.sina.qrcode;

import android.os.AsyncTask;

import com.sina.hongweibo.DelayedToast;
import com.sina.hongweibo.R;
import com.sina.hongweibo.util.AppUtils;

/**
 * Handles a scanned code that is not one of the app's own links: a web address opens in the
 * app's browser, any other text is shown, and scanning goes on when it is dismissed.
 */
final class AppCounters extends AsyncTask<Object, Void, Boolean> {
	private final CaptureActivity activity;
	private final String text;

	AppCounters(CaptureActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	protected void onPreExecute() {
		activity.qrCodeTask = new DelayedToast(activity, R.string.loading, false);
		activity.qrCodeTask.show();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return Boolean.valueOf(AppUtils.isWebUrl(text));
	}

	@Override
	protected void onPostExecute(Boolean isWebUrl) {
		activity.qrCodeTask.cancel();
		if (isWebUrl.booleanValue()) {
			AppUtils.openLink(activity, text);
			activity.finish();
		} else {
			activity.showResultDialog(activity.getString(R.string.text_qr_lable), null, null, false, text,
					activity.createRetryRunnable(), null);
		}
	}
}
