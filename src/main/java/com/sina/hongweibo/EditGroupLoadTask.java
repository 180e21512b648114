package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Group;

import java.util.List;

/**
 * Loads the account's groups and shows one editable row for each, then the add row.
 */
class EditGroupLoadTask extends AsyncTask<Void, Void, List> {
	final EditGroupActivity activity;
	private Throwable error;

	EditGroupLoadTask(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadPending = false;
		activity.dialogType = R.string.progress_message_loading_group_data;
		activity.dialogPending = true;
		activity.showProgressDialog();
	}

	@Override
	protected List doInBackground(Void... params) {
		try {
			return activity.facade.getForum(activity.accountInfo, true, false).groupList.groups;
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
	protected void onPostExecute(List groups) {
		activity.loadPending = true;
		activity.dialogPending = false;
		activity.dismissProgressDialog();
		if (groups == null) {
			activity.handleError(error, activity);
			return;
		}
		for (Object each : groups) {
			GroupItemHolder holder = new GroupItemHolder(activity, (Group) each, null, activity.groupItems.size());
			activity.groupItems.add(holder);
			activity.groupContainer.addView(new EditGroupItemView(activity, activity, holder));
		}
		activity.groupLimitReached = activity.groupItems.size() >= 20;
		activity.groupContainer.addView(activity.groupLimitReached ? activity.createLimitView() : activity.createAddView());
	}
}
