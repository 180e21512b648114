/*
 * Binds contacts off the UI thread. It checks the current account, exports the phone contacts to a
 * file, uploads that file, and deletes the file in a finally block. While it runs, the task is
 * stored in GetFriendActivity.tasksByKey under the user's uid and bindEnabled is false. Both are
 * restored on completion or cancel. Progress flows through worker2 to the LoadCallback given to
 * setListener, and handleResult passes the Boolean result to it, where null means failure or no
 * data.
 */
package com.sina.hongweibo;

import android.text.TextUtils;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.ContactExporter;
import com.sina.hongweibo.util.ToastHelper;

import java.io.File;
import java.io.IOException;

class BindTask extends BackgroundTask {
	private Throwable error;
	LoadCallback listener;
	final GetFriendActivity activity;
	public BindProgressListener worker2;
	boolean noData;

	BindTask(GetFriendActivity context) {
		super();
		this.activity = context;
	}

	/**
	 * doSync reads the account from the activity, not from these params.
	 */
	protected Object doInBackground(Object[] params) {
		return this
				.doSync(((AccountInfo[]) params));
	}

	protected void onPostExecute(Object params) {
		handleResult(((Boolean) params));
	}

	/**
	 * If progress already reached 100, a listener attached late is told at once and still sees
	 * completion.
	 */
	public void setListener(LoadCallback listener) {
		this.listener = listener;
		if ((this.worker2 != null) && (this.worker2.done)) {
			listener.onProgress(100);
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.bindEnabled = false;
		// worker2 must exist before doInBackground runs, because both export and upload report
		// through it.
		this.worker2 = new BindProgressListener(this);
		this.worker2.onStart(null);
		// Keyed by uid so the running task can be looked up; handleResult and onCancelled remove
		// the entry.
		GetFriendActivity.tasksByKey.put(this.activity.currentUser.uid, this);
	}

	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		GetFriendActivity.tasksByKey.remove(this.activity.currentUser.uid);
		this.activity.bindEnabled = true;
		// An empty export (noData with no error) gets a toast. Every other null goes to the
		// activity's error handler, including the IOException case, where error is still null.
		if (result == null) {
			if ((this.error == null) && (this.noData)) {
				ToastHelper.showToast(this.activity, R.string.getfriend_contact_upload_empty, Toast.LENGTH_SHORT);
			} else {
				this.activity.handleError(this.error, this.activity);
			}
		}

		// Called for every result, so setListener must be called before the task finishes.
		this.listener.onResult(result);
	}

	protected void onCancelled() {
		super.onCancelled();
		GetFriendActivity.tasksByKey.remove(this.activity.currentUser.uid);
		this.activity.bindEnabled = true;
	}

	/**
	 * Returns null on failure or when nothing was exported, false when the account info is not
	 * valid, and otherwise the upload's result.
	 */
	protected Boolean doSync(AccountInfo[] params) {
		boolean refreshed;

		refreshed = false;
		String path = null;
		try {
			if (NetEngineFactory.getInstance(this.activity.getApplicationContext())
					.fetchAccountInfo(this.activity.currentUser).isValid()) {
				// An empty export path skips the export, leaves successCount at 0 and leads to the
				// noData branch.
				refreshed = !TextUtils.isEmpty(path = ContactExporter
						.getExportPath(this.activity));
				int successCount = 0;

				try {
					if (refreshed) {
						successCount = ContactExporter.exportContacts(
								this.activity, path, this.worker2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}

				this.worker2.secondPhase = true;
				boolean flag2 = false;
				if (successCount != 0) {
					ContactsSession nef = NetEngineFactory.getInstance();
					AccountInfo currentUserInfo = this.activity.currentUser;
					String exportPath = path;
					BindProgressListener worker = this.worker2;
					flag2 = nef.uploadContacts(currentUserInfo, exportPath,
							worker);
				} else {
					this.noData = true;
					return null;
				}

				return flag2;
			}
		} catch (NetworkException e) {
			this.error = e;
			return null;
		} catch (NetworkException2 e2) {
			this.error = e2;
			return null;
		} catch (ServerException serverError) {
			this.error = serverError;
			return null;
		} finally {
			// the exported contact file is only temporary
			if ((path != null) && (new File(path).exists())) {
				File file = new File(path);
				file.delete();
			}

		}

		// Reached only when the fetched account info is not valid.
		return false;
	}
}
