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
 * Adds the post given to execute to the account's favourites.
 */
class SaveBlogTask extends AsyncTask<Mblog, Void, WeiboSendResult> {

	final CardMblogListActivity activity;
	private Throwable error;

	SaveBlogTask(CardMblogListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected WeiboSendResult doInBackground(Mblog... params) {
		try {
			return NetEngineFactory.getInstance(activity).addFavorite(AppState.currentConfig,
					params[0].mblogId, null);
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
			ToastHelper.showToast(activity, R.string.favourite_create_success, Toast.LENGTH_SHORT);
		} else {
			ToastHelper.showToast(activity, R.string.favourite_create_failed, Toast.LENGTH_SHORT);
		}
	}
}
