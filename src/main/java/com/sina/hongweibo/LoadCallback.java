/*
 * Reports a load's boxed Boolean outcome, percent progress and cancellation.
 */
package com.sina.hongweibo;

interface LoadCallback {
	void onResult(Boolean found);

	void onProgress(int percent);
	
	void onCancel();
}
