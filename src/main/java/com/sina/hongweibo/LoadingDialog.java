package com.sina.hongweibo;

import android.content.Context;

/**
 * The "loading" notice that AppUtils.createLoadingDialog builds: a DelayedToast shown again each
 * second until cancelled.
 */
public class LoadingDialog extends DelayedToast {

	public LoadingDialog(Context context, int resId, boolean onAppContext) {
		super(context, resId, onAppContext);
	}

	public void close() {
		cancel();
	}

	public void dismiss() {
		cancel();
	}
}
