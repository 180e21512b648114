package com.sina.hongweibo.business;

import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ContactList;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.ContactExporter;

import java.io.File;
import java.io.IOException;

/**
 * The contact upload that finds friends among the phone's contacts, run by WeiboService for the
 * "upload_contacts" action. State: -1 not run, 0 running, 1 done with no friend found, 2 network
 * error, 3 server error, 4 done with friends found, 5 not run for want of an account.
 */
public class SpeedTestController implements IntentHandler {
	private final Context context;
	private SpeedTestListener listener;
	private volatile int state = -1;

	public SpeedTestController(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized void setListener(SpeedTestListener listener) {
		this.listener = listener;
	}

	public synchronized void clearListener() {
		this.listener = null;
	}

	public int getState() {
		return state;
	}

	private synchronized SpeedTestListener listener() {
		return listener;
	}

	@Override
	public void handleIntent(Intent intent, int startId) {
		synchronized (this) {
			if (state == 0) {
				return;
			}
			state = 0;
		}
		new Thread() {
			@Override
			public void run() {
				upload();
			}
		}.start();
	}

	@Override
	public void onEvent() {
	}

	final void upload() {
		AccountInfo account = AppState.currentConfig;
		if (account == null) {
			state = 5;
			SpeedTestListener l = listener();
			if (l != null) {
				l.onError(null);
			}
			return;
		}
		Object error = null;
		boolean found = false;
		// the phone's contacts, exported and uploaded as BindTask does, then the matches fetched
		String path = ContactExporter.getExportPath(context);
		try {
			progress(10);
			if (path != null && ContactExporter.exportContacts(context, path, null) > 0) {
				NetEngineFactory.getInstance(context).uploadContacts(account, path, null);
			}
			progress(60);
			ContactList list = BusinessFacade.getInstance(context).uploadPhoto(context, account, null, null);
			progress(100);
			found = list != null && list.contacts != null && !list.contacts.isEmpty();
			state = found ? 4 : 1;
		} catch (NetworkException e) {
			error = e;
			state = 2;
		} catch (NetworkException2 e) {
			error = e;
			state = 2;
		} catch (ServerException e) {
			error = e;
			state = 3;
		} catch (IOException e) {
			error = e;
			state = 2;
		} finally {
			// the exported contact file is only temporary
			if (path != null) {
				new File(path).delete();
			}
		}
		SpeedTestListener l = listener();
		if (l != null) {
			if (error != null) {
				l.onError(error);
			} else if (found) {
				l.onCancelled();
			} else {
				l.onResult(false);
			}
		}
	}

	private void progress(int value) {
		SpeedTestListener l = listener();
		if (l != null) {
			l.onSpeedChanged(value);
		}
	}
}
