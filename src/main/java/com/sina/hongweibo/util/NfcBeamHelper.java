/*
 * Sets up Android Beam pushing for the current activity and turns received beams into an opened
 * weibo page. enableNfcPush finds the default NFC adapter and registers an NfcPushCallback through
 * reflection, printing rather than throwing any exception from the lookup or invocation.
 * handleIntent reads the first record of an NDEF-discovered intent and passes its text to
 * openWeibo, which expects "text##id". The singleton holds whichever activity was passed last, and
 * the callback and toast runnable read it from there.
 */
package com.sina.hongweibo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcAdapter.CreateNdefMessageCallback;
import android.nfc.NfcAdapter.OnNdefPushCompleteCallback;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NfcBeamHelper {
	
	private static NfcBeamHelper instance;
	Activity activity;
	
	private NfcBeamHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Reuses the one instance and swaps in the given activity, so holders of earlier references
	 * see the new activity as well.
	 */
	public static NfcBeamHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new NfcBeamHelper(activity);
		} else {
			instance.setActivity(activity);
		}
		return instance;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void enableNfcPush() {
		NfcPushCallback callback = new NfcPushCallback(this);
		try {
			Class clazz = Class.forName(NfcAdapter.class.getName());
			Method getDefaultAdapterMethod = clazz.getDeclaredMethod(
					"getDefaultAdapter", Context.class);
			// A static method, so the receiver is null; the activity is passed as the Context
			// argument.
			Object adapterObj = getDefaultAdapterMethod.invoke(null, activity);
			// getDefaultAdapter returns null on a device without NFC, and then nothing is
			// registered.
			if (adapterObj != null && adapterObj instanceof NfcAdapter) {
				NfcAdapter adapter = (NfcAdapter) adapterObj;
				Method setCallbackMethod = adapter.getClass().getDeclaredMethod("setNdefPushMessageCallback", CreateNdefMessageCallback.class, Activity.class, Activity[].class);
				// The same callback object serves as message creator and completion listener, both
				// bound to this activity only.
				setCallbackMethod.invoke(adapter, callback, activity, new Activity[]{activity});
				
				Method setPushCompleteMethod = adapter.getClass().getDeclaredMethod("setOnNdefPushCompleteCallback", OnNdefPushCompleteCallback.class, Activity.class, Activity[].class);
				setPushCompleteMethod.invoke(adapter, callback, activity, new Activity[]{activity});
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a custom MIME type encapsulated in an NDEF record
	 * 
	 * @param mimeType
	 */
	final NdefRecord createRecord(String mimeType, byte[] payload) {
		byte[] mimeBytes = null;
		try {
			// US-ASCII is a charset every Java platform supports, so the catch path is not
			// expected to run.
			mimeBytes = mimeType.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A MIME-media record whose type is the MIME string's bytes, with an empty id.
		NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				mimeBytes, new byte[0], payload);
		return mimeRecord;
	}
	
	public void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();

		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			
			// Only the first message and its first record are read, and the payload is turned into
			// text with the platform default charset.
			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			// only one message sent during the beam
			NdefMessage msg = (NdefMessage) rawMsgs[0];

			String weiboText = new String(msg.getRecords()[0].getPayload());
			openWeibo(weiboText);
		}
	}
	
	private void openWeibo(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// Example: "hello##123" gives text "hello" and id "123"; text without "##" yields one part
		// and nothing is opened, and anything after a second "##" is ignored.
		String[] texts = text.split("##");
		if (texts != null && texts.length > 1) {
			String weiboText = texts[0];
			String weiboId = texts[1];
			CommonUtils.openWeiboPage(activity, weiboText, weiboId, false, null);
		}
	}

	/**
	 * Toasts must be shown on the UI thread, and NFC callbacks are not guaranteed to run there, so
	 * the message is posted with runOnUiThread.
	 */
	void showToast(final String msg) {
		activity.runOnUiThread(new ShowMessageRunnable(this, msg));
	}
}
