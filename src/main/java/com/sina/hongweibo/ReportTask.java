package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.util.WeiboNavigator;

/**
 * Reports a comment: opens the report page for its id once the current account is known.
 */
class ReportTask extends AsyncTask<String, Void, String> {
	final MessageGroup group;

	ReportTask(MessageGroup group) {
		this.group = group;
	}

	@Override
	protected String doInBackground(String... ids) {
		return AppState.currentConfig != null ? ids[0] : null;
	}

	@Override
	protected void onPostExecute(String id) {
		if (id != null)
			WeiboNavigator.openReportPage(group, id);
	}
}
