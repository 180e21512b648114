/*
 * Plain Handler bound to the given looper that keeps the BindProgressListener that created it; it
 * adds no message handling.
 */
package com.sina.hongweibo;

import android.os.Handler;
import android.os.Looper;

class WorkerHandler extends Handler {
	final BindProgressListener worker;

	WorkerHandler(BindProgressListener worker, Looper looper) {
		super(looper);
		this.worker = worker;
	}
}
