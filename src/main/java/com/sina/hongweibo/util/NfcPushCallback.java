/*
 * Supplies the NDEF message for an Android Beam push and reports when the push completes, working
 * for NfcBeamHelper. The payload is the current user's uid under the app's MIME type, or empty
 * when no uid is set. On completion, a success toast is posted through the helper's UI-thread
 * method.
 */
package com.sina.hongweibo.util;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter.CreateNdefMessageCallback;
import android.nfc.NfcAdapter.OnNdefPushCompleteCallback;
import android.nfc.NfcEvent;
import android.text.TextUtils;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;

class NfcPushCallback implements CreateNdefMessageCallback,
		OnNdefPushCompleteCallback {

	NfcPushCallback(NfcBeamHelper param) {
		this.helper = param;
	}

	final NfcBeamHelper helper;

	@Override
	public void onNdefPushComplete(NfcEvent nfcevent) {
		this.helper.showToast(this.helper.activity.getString(R.string.succeed_in_sending_report_info));
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		String text = "";
		if (AppState.currentConfig != null
				&& !TextUtils.isEmpty(AppState.currentConfig.uid)) {
			text = AppState.currentConfig.uid;
		}
		NdefMessage msg = new NdefMessage(
				new NdefRecord[] { this.helper.createRecord(
						"application/com.sina.hongweibo", text.getBytes()) });
		return msg;
	}
}
