// Stand-in for the push SDK's client (the push service is not rebuilt): no push channel is
// opened, so no payload ever reaches the observer.
package com.igexin.slavesdk;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.aidl.Tag;

import java.util.Arrays;

public class MessageManager {
	private static final String TAG = "MessageManager";
	private static MessageManager instance;

	private MessageManagerObserver observer;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void initialize(Context context, String aidlAction, String appId, String appKey, String appSecret) {
		Log.i(TAG, "push service not available; " + appId + " not connected");
	}

	public void setObserver(MessageManagerObserver observer) {
		this.observer = observer;
	}

	public void getPayload(Context context, String appKey, String appSecret, String appId, String taskId,
			String aidlAction) {
		Log.i(TAG, "push service not available; payload " + taskId + " not fetched");
	}

	public void addTag(Context context, Tag[] tags) {
		Log.i(TAG, "push service not available; tags not sent: " + Arrays.toString(tags));
	}
}
