/*
 * Reports an ad click to the server off the UI thread through the ContactsSession from
 * NetEngineFactory. The result is true only if reportAdClick returned without one of the three
 * caught exceptions.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AdItem;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.lang.ref.WeakReference;

class AdClickTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Held weakly so a pending task does not keep the context alive; if it has been collected, no
	 * report is made and the result is false.
	 */
	private WeakReference contextRef;
	private AdItem item;

	public AdClickTask(Context context, AdItem adItem) {
		contextRef = new WeakReference(context);
		item = adItem;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Context context = null;
		if (contextRef != null)
			context = (Context) contextRef.get();
		boolean flag = false;
		if (context != null && AppConfig.currentConfig != null && item != null) {
			ContactsSession engineFactory = NetEngineFactory.getInstance(context);
			try {
				// The context is cast to Activity for the client info, so a context that is not an
				// Activity ends in a ClassCastException.
				engineFactory.reportAdClick(AppConfig.currentConfig, item, AppUtils.getClientInfo((Activity) context));
				flag = true;
			}catch (NetworkException2 e) {
				AppUtils.logException(e);
			}catch (ServerException se) {
				AppUtils.logException(se);
			}catch (NetworkException ne) {
				AppUtils.logException(ne);
			}
			
		}
		return flag;
	}
}
