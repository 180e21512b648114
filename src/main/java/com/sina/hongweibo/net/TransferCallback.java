/*
 * Callbacks for a transfer's start, progress, finish and failure; ProgressOutputStream sends
 * progress as a percentage.
 */
package com.sina.hongweibo.net;

public interface TransferCallback {
	public void onStart(Object data);

	public void onProgress(float progress);

	public void onFinish(Object data);
	
	public void onFailure(Object data);
}
