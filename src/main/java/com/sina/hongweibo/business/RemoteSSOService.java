package com.sina.hongweibo.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Tells other apps, over a binder, which package and screen handle single sign-on.
 */
public class RemoteSSOService extends Service {
	private SsoInfoProvider provider;

	@Override
	public IBinder onBind(Intent intent) {
		if (provider == null) {
			provider = new SsoInfoProvider(this);
		}
		return provider;
	}
}
