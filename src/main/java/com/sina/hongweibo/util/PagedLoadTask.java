/*
 * Runs one page load for a PagedDataLoader as an AsyncTask. onPreExecute marks the loader busy,
 * and doInBackground calls loadInBackground for the fixed page. onPostExecute or onCancelled then
 * marks the loader idle, reports data or the saved error, updates the matching end of the list and
 * clears replaceMode.
 */
package com.sina.hongweibo.util;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;

import java.util.List;

class PagedLoadTask extends AsyncTask {
	private Throwable error;
	private int page;

	public PagedLoadTask(PagedDataLoader param, int p) {
		this.owner = param;
		page = p;
	}

	final PagedDataLoader owner;

	@Override
	protected Object doInBackground(Object[] params) {
		return loadPage(new Void[0]);
	}

	/**
	 * Only the four checked load exceptions are captured; a null result with no exception also
	 * counts as failure, with a null error.
	 */
	protected Object loadPage(Void... params) {
		Object data = null;
		try {
			data = owner.loadInBackground(page);
		} catch (NetworkException2 netException2) {
			error = netException2;
		} catch (NetworkException e) {
			error = e;
		} catch (ServerException serverException) {
			error = serverException;
		} catch (DataException dataException) {
			error = dataException;
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object data) {
		owner.idle = true;
		if (data != null) {
			owner.onDataLoaded((List) data);
		} else {
			owner.loadFailed = true;
			owner.onLoadError(error);
		}
		// replaceMode is read before it is reset, so the header is updated after a refresh and the
		// footer after a load-more.
		if (owner.replaceMode) {
			owner.showLoadState(1);
		} else {
			owner.showLoadState(0);
		}
		owner.replaceMode = false;
	}

	@Override
	protected void onPreExecute() {
		owner.idle = false;
		owner.loadFailed = false;
	}

	@Override
	protected void onCancelled() {
		owner.idle = true;
		if (owner.items.isEmpty()) {
		}
		if (owner.replaceMode) {
			owner.showLoadState(1);
		} else {
			owner.showLoadState(0);
		}
		owner.replaceMode = false;
	}
}
