package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.GroupListXml;
import com.sina.hongweibo.util.AppUtils;

/**
 * Sends the changed rows as one command; the screen closes once the server took them.
 */
class EditGroupSaveTask extends AsyncTask<Void, Void, GroupListXml> {
	final EditGroupActivity activity;
	private Throwable error;

	EditGroupSaveTask(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.savePending = false;
		activity.dialogType = R.string.saving;
		activity.dialogPending = true;
		activity.showProgressDialog();
	}

	@Override
	protected GroupListXml doInBackground(Void... params) {
		try {
			return activity.facade.convertGroup(activity.groupCommand);
		} catch (NetworkException e) {
			error = e;
		} catch (RequestException e) {
			error = e;
		} catch (ServerException e) {
			error = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(GroupListXml result) {
		activity.savePending = true;
		activity.dialogPending = false;
		activity.dismissProgressDialog();
		activity.clearErrors();
		if (result == null) {
			activity.groupCommand = null;
			activity.handleError(error, activity);
			return;
		}
		AppUtils.notifyGroupChanged(activity.getApplication());
		activity.setResult(EditGroupActivity.RESULT_OK);
		activity.finish();
	}
}
