/*
 * Loads the favorites list through BusinessFacade on a background thread and puts it into the
 * InterestActivity adapter. onPreExecute turns autoLoad off and shows a progress dialog.
 * handleResult turns autoLoad back on and may start a follow-up non-forced load. It fills the
 * adapter only if the result's label matches the current network label, and it always closes the
 * progress dialog.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.ItemList;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class InterestLoadTask extends AsyncTask<Boolean, Void, ItemList> {
	
	boolean forceRefresh;
	final InterestActivity activity;
	Throwable error = null;
	
	InterestLoadTask(InterestActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected ItemList doInBackground(Boolean... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(ItemList result) {
		handleResult(result);
	}

	protected ItemList loadInBackground(Boolean... force) {
		// The caller must pass one non-null Boolean; a null element fails when unboxed.
		forceRefresh = force[0];
		ItemList itemList = null;
		try {
			itemList = BusinessFacade.getInstance(activity).getFavorites(
					activity, AppConfig.currentConfig, forceRefresh);
		} catch (NetworkException e) {
			error = e;
		} catch (RequestException e) {
			error = e;
		} catch (ServerException e) {
			error = e;
		} finally {
			// After a network, request or server error, handleError is called from the background
			// thread and null is returned.
			if (error != null) {
				activity.handleError(error, activity);
				return null;
			}
		}

		return itemList;
	}

	protected void handleResult(ItemList itemList) {
		activity.autoLoad = true;
		if (itemList != null) {
			try {
				// An empty result from a forced refresh starts one non-forced reload, which shows
				// the progress dialog again.
				if (itemList.count == 0 && forceRefresh) {
					new InterestLoadTask(activity)
							.execute(new Boolean[] { false });
				} else {
					// A list not yet fully loaded starts another non-forced load, and it is still
					// shown below if its label matches.
					if (!itemList.loaded) {
						new InterestLoadTask(activity)
								.execute(new Boolean[] { false });
					}
					// Results whose label differs from the current network label are dropped and
					// leave the list unchanged.
					if (itemList.label != null
							&& itemList.label.equals(NetworkUtils.getCurrentLabel(activity))) {
						activity.getListAdapter().items.clear();
						activity.getListAdapter().items.addAll(itemList.items);
						activity.getListAdapter().refresh();
					}
					
					
				}
			} catch (RejectedExecutionException e) {
				AppUtils.logError(e);
			}
		}
		// The progress dialog closes on every result, including null.
		activity.progressDialog.cancel();
	}

	@Override
	protected void onPreExecute() {
		activity.autoLoad = false;
		activity.showProgress(R.string.wait_refresh);
	}

}
