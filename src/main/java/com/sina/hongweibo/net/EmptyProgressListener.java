/*
 * No-op TransferCallback for callers that must pass a listener but ignore every transfer event.
 */
package com.sina.hongweibo.net;

public class EmptyProgressListener implements TransferCallback {

	@Override
	public void onStart(Object data) {
	}

	@Override
	public void onProgress(float progress) {
	}

	@Override
	public void onFinish(Object data) {
	}
	
	@Override
	public void onFailure(Object data) {
	}
}
