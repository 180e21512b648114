package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.ToastHelper;

/**
 * Deletes the account's own post given to execute and drops its row from the list.
 */
class DeleteBlogTask extends AsyncTask<Mblog, Void, WeiboSendResult> {

	final CardMblogListActivity activity;
	private Mblog mblog;
	private Throwable error;

	DeleteBlogTask(CardMblogListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected WeiboSendResult doInBackground(Mblog... params) {
		mblog = params[0];
		try {
			return NetEngineFactory.getInstance(activity).deleteMblog(AppState.currentConfig,
					mblog.mblogId);
		} catch (NetworkException e) {
			error = e;
		} catch (NetworkException2 e) {
			error = e;
		} catch (ServerException e) {
			error = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(WeiboSendResult result) {
		if (result == null) {
			activity.handleError(error, activity);
		} else if (result.isSuccess()) {
			activity.removeMblog(mblog);
			ToastHelper.showToast(activity, R.string.delete_successfully, Toast.LENGTH_SHORT);
		}
	}
}
