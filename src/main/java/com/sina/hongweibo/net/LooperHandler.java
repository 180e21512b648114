/*
 * Handler bound to a caller-supplied Looper, so its messages run on that looper's thread.
 */
package com.sina.hongweibo.net;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler{
	public LooperHandler(Looper mainLooper) {
		super(mainLooper);
	}
}
