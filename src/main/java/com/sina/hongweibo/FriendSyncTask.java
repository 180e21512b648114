/*
 * Runs one of two account network jobs in the background for GetFriendActivity, chosen by mode:
 * mode 1 checks the hidden state, and any other mode fetches friends. Before the job starts,
 * onPreExecute clears that mode's enable flag and shows a progress dialog. onPostExecute or
 * onCancelled dismisses the dialog and sets the flag again. A null result means a network or
 * server exception was caught and is passed to the activity's error handler. true starts the
 * mode's follow-up action. false only restores the flag.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.util.Log;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.NetEngineFactory;

class FriendSyncTask extends AsyncTask<AccountInfo, String, Boolean> {

	/**
	 * Holds the exception caught in the background, so the UI thread can report it in
	 * handleResult.
	 */
	private Throwable error;
	final GetFriendActivity activity;
	/**
	 * Mode 1 drives the syncEnabled flag and the hidden check; every other value drives
	 * pollEnabled and the friend fetch.
	 */
	private int mode;

	public FriendSyncTask(GetFriendActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Clearing the flag here, on the UI thread, keeps the activity from starting the same job
		// again while this one runs.
		if (mode == 1) {
			activity.syncEnabled = false;
		} else {
			activity.pollEnabled = false;
		}
		activity.showProgressDialog();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		activity.progressDialog.dismiss();
		if (mode == 1) {
			activity.syncEnabled = true;
		} else {
			activity.pollEnabled = true;
		}
		// The three-state Boolean separates error (null), success (true) and a plain negative
		// answer (false, no further action).
		if (result != null) {
			if (result) {
				if (mode == 1) {
					activity.clearContactLists();
				} else {
					activity.startWeiboBinding();
				}
			}
		} else {
			activity.handleError(error, activity);
		}
	}

	@Override
	protected void onCancelled() {
		// Cancellation restores only the dialog and the flag; no follow-up action and no error
		// report run.
		super.onCancelled();
		activity.progressDialog.dismiss();
		if (mode == 1) {
			activity.syncEnabled = true;
		} else {
			activity.pollEnabled = true;
		}
	}

	@Override
	protected Boolean doInBackground(AccountInfo... params) {
		return loadInBackground(params);
	}

	protected Boolean loadInBackground(AccountInfo... params) {
		try {
			if (mode == 1) {
				boolean hidden = NetEngineFactory.getInstance(activity.getApplicationContext())
						.isHidden(AppState.currentConfig);
				Log.e("link", "isHide=" + hidden);
				// When the account is hidden, the contact list is emptied and the cache is saved
				// from this background thread before true is returned.
				if (hidden) {
					activity.contactsAuthorized = true;
					activity.contactUsers.clear();
					activity.saveCache();
				}
				return hidden;
			}
			return NetEngineFactory.getInstance(activity.getApplicationContext())
					.fetchFriends(AppState.currentConfig).isSuccess();
		} catch (NetworkException e) {
			error = e;
		} catch (NetworkException2 e) {
			error = e;
		} catch (ServerException e) {
			error = e;
		}
		// null signals that an error occurred
		return null;
	}

}
