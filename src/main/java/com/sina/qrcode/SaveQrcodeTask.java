package com.sina.qrcode;

import android.os.AsyncTask;

import com.sina.hongweibo.R;

/**
 * Saves the code shown on MyQRcodeActivity to its file.
 */
final class SaveQrcodeTask extends AsyncTask<Object, Void, Void> {
	private final MyQRcodeActivity activity;

	SaveQrcodeTask(MyQRcodeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		QrCodeEncoder.saveImage(activity, activity.qrCodeFile, activity.qrBitmap,
				activity.getString(R.string.qr_code_save_done));
	}
}
