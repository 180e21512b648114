/*
 * AsyncTask whose background step only forwards to loadInBackground, while its UI-thread callbacks
 * show and dismiss loading dialog 1001.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

/**
 * Calls deleteMessage for the chosen position in the background, with dialog 1001 shown around it.
 */
class DeleteMessageTask extends AsyncTask<Void, Void, Void> {

	final MessageOptionClickListener parent;

	DeleteMessageTask(MessageOptionClickListener parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Runs on the worker thread through doInBackground and reads both the activity and the
	 * position from the listener that created this task.
	 */
	protected Void loadInBackground(Void... params) {
		parent.messageList.deleteMessage(parent.position);
		return null;
	}

	protected void onLoaded(Void loadContacts) {
		// Once the activity is finishing, the dialog is left alone rather than dismissed.
		if (parent.messageList.isFinishing()) {
			return;
		}
		parent.messageList.dismissDialog(1001);
	}

	@Override
	protected void onCancelled() {
		if (parent.messageList.isFinishing()) {
			return;
		}
		parent.messageList.dismissDialog(1001);
	}

	@Override
	protected void onPreExecute() {
		parent.messageList.showDialog(1001);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onLoaded(result);
	}
}
