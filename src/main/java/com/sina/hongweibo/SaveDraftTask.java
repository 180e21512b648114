package com.sina.hongweibo;

import android.app.Application;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;

/**
 * AsyncTask that shows a loading dialog and then adds the chat partner's uid to the blacklist
 * through BusinessFacade. On success it sets the user's hidden flag, refreshes the adapter and
 * shows a success toast. On failure it reports the stored exception through handleError, or shows
 * a failure toast when there was none.
 */
class SaveDraftTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Set on the worker thread when a call fails and read by onResult, so a false result with a
	 * null error means the call itself returned false.
	 */
	Throwable error;
	final MessageList messageList;

	SaveDraftTask(MessageList messageList) {
		error = null;
		this.messageList = messageList;
	}

	protected Boolean doWork(Void... params) {
		try {
			Application application = messageList.getApplication();
			// The facade's Boolean result is returned as is, and the three exception types below
			// fall through to false.
			return BusinessFacade.getInstance(application).addToBlacklist(
					application, AppState.currentConfig,
					messageList.userInfo.uid);
		} catch (NetworkException2 e) {
			error = e;
			AppUtils.logException(e);
		} catch (NetworkException e) {
			error = e;
			AppUtils.logException(e);
		} catch (ServerException e) {
			error = e;
			AppUtils.logException(e);
		}
		// Reached only after one of the caught exceptions, so error is non-null here.
		return false;
	}

	@Override
	protected void onCancelled() {
		// Cancellation only closes the loading dialog and shows no message.
		messageList.dismissLoadingDialog();
	}

	protected void onResult(Boolean result) {
		messageList.dismissLoadingDialog();
		// A null result counts as failure.
		if (result != null && result) {
			// userInfo is marked hidden before the adapter refresh, so the redrawn list reflects
			// the flag.
			StatusMapper.setHiddenFlag(messageList.userInfo);
			messageList.adapter.refresh();
			ToastHelper.showToast(messageList.getApplication(),
					R.string.msg_delete_reply_success, Toast.LENGTH_SHORT);
		} else {
			if (error != null) {
				messageList.handleError(error, messageList);
			} else {
				// This toast uses the activity as its context, while the success toast uses the
				// application.
				ToastHelper.showToast(messageList,
						R.string.msg_delete_reply_failed, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return doWork(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
	}

	@Override
	protected void onPreExecute() {
		this.messageList.showLoading(R.string.applying);
	}
}
