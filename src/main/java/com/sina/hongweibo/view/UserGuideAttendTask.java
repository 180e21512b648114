/*
 * Follows a list of suggested users in one request and updates the guide view. attendUsers caps
 * the list at 20 and calls addFanList with any extra input in view.data. On success handleResult
 * restyles the invite button, sets followFlag to 1 on each sent user and refreshes the list. A
 * server error with page info opens an InputDialog and stores a UserGuideRetryRunnable that
 * resends the same capped list. The loading indicator shows before the call and hides on finish or
 * cancel.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;

import java.util.Iterator;
import java.util.List;

class UserGuideAttendTask extends AsyncTask {
	List users;
	private Throwable error;
	private ServerException apiError;
	final UserGuideAttendAllView view;

	UserGuideAttendTask(UserGuideAttendAllView view) {
		this.view = view;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return attendUsers(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		this.view.showLoading();
	}

	@Override
	protected void onCancelled() {
		this.view.hideLoading();
	}

	protected Boolean attendUsers(Object... params) {
		this.users = (List) params[0];
		// At most 20 users are sent in one request
		if (this.users.size() > 20) {
			// subList is a view of the caller's list; with 25 users the first 20 are sent and
			// marked, the other 5 are not.
			this.users = this.users.subList(0, 20);
		}
		try {
			return BusinessFacade.getInstance(this.view.activity).addFanList(
					this.view.activity, AppState.currentConfig, this.users,
					this.view.data, this.view.tag);
		}
		catch (NetworkException e) {
			AppUtils.handleException(e);
			this.error = e;
		}
		catch (NetworkException2 e) {
			AppUtils.handleException(e);
			this.error = e;
		}
		catch (ServerException e) {
			this.apiError = e;
			AppUtils.handleException(e);
			this.error = e;
		}
		// Null marks a caught failure; apiError tells handleResult whether to ask for input.
		return null;
	}

	protected void handleResult(Boolean result) {
		// Clears the one-time input before a retry dialog may set it again.
		this.view.data = null;
		if (this.view.listener != null) {
			this.view.listener.dismiss();
		}
		// Skips the generic error report when the input dialog takes over.
		if (result == null && (this.apiError == null || !this.apiError.hasPageInfo())
				&& (this.view.activity instanceof BaseActivity)) {
			((BaseActivity) this.view.activity).handleError(this.error,
					this.view.activity);
		}
		if (result != null && result.booleanValue()) {
			ThemeManager themeMan = ThemeManager.getInstance(this.view
					.getContext());
			this.view.inviteButton.setBackgroundDrawable(themeMan
					.getDrawable(2130837520));
			this.view.inviteButton.setText(R.string.already_attend);
			// Mark every submitted user as followed
			Iterator iterator = this.users.iterator();
			while (iterator.hasNext()) {
				((UserInfo) iterator.next()).followFlag = 1;
			}
			((BaseAdapter) this.view.listView.getAdapter())
					.notifyDataSetChanged();
		} else if (this.apiError != null && this.apiError.hasPageInfo()) {
			this.view.data = this.apiError.getPageInfo();
			this.view.listener = new InputDialog(this.view.activity,
					this.view.data, this.view);
			this.view.onDataReady = new UserGuideRetryRunnable(this);
			this.view.listener.show();
		}
		// Runs on every outcome, including when the retry dialog is shown.
		this.view.hideLoading();
	}
}
