/*
 * Runs a follow-related action for a user in a fans list and updates the view from the result.
 * execute takes an action code and a UserProfile. Codes 0 and 2 call reportComment, and code 1
 * calls addFanUserByInfo with any extra input held in itemView.data. On success handleResult flips
 * the user's relation and refreshes the follow button or the list. A server error carrying page
 * info instead opens an InputDialog and stores a UserFansRetryRunnable that repeats the same
 * action; callbackHolder hears onLoadStart before the call and onLoadEnd on finish or cancel.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.util.AppUtils;

class UserFansFollowTask extends AsyncTask {
	/**
	 * Kept as a field, like user, so UserFansRetryRunnable can rerun the same action.
	 */
	Integer actionType;
	UserProfile user;
	Throwable error;
	/**
	 * Kept apart from error so handleResult can tell a server error with page info, which asks for
	 * input, from other failures.
	 */
	private ServerException apiError;
	final UserFansItemView itemView;

	UserFansFollowTask(UserFansItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return performAction(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	protected Boolean performAction(Object... params) {
		actionType = (Integer) params[0];
		user = (UserProfile) params[1];
		try {
			switch (actionType) {
			case 0:
				return BusinessFacade.getInstance(this.itemView.getContext()).reportComment(
						this.itemView.getContext(), AppState.currentConfig,
						this.user.uid);
			case 1:
				return BusinessFacade.getInstance(this.itemView.getContext()).addFanUserByInfo(
						this.itemView.getContext(), AppState.currentConfig,
						this.user, this.itemView.data);
			case 2:
				return BusinessFacade.getInstance(this.itemView.getContext()).reportComment(
						this.itemView.getContext(), AppState.currentConfig,
						this.user.uid);
			// Any other code returns null like a caught failure, with error left null.
			default:
				break;
			}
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
		return null;
	}

	@Override
	protected void onCancelled() {
		if (this.itemView.callbackHolder != null) {
			this.itemView.callbackHolder.onLoadEnd();
		}
	}

	protected void handleResult(Boolean result) {
		// The extra input is used once and cleared here; a retry dialog below may set it again.
		this.itemView.data = null;
		if (this.itemView.listener != null) {
			this.itemView.listener.dismiss();
		}
		// The generic error report is skipped when the input dialog will be shown instead.
		if (result == null && (this.apiError == null || !this.apiError.hasPageInfo())
				&& (this.itemView.context instanceof BaseActivity)) {
			((BaseActivity) this.itemView.context).handleError(this.error,
					this.itemView.context);
		}
		boolean succeeded = result != null && result.booleanValue();
		if (succeeded) {
			// Relations 1 and 4 become 0; every other value, including 0, becomes 1.
			switch (user.relation) {
			case 1:
			case 4:
				user.relation = 0;
				break;
			default:
				user.relation = 1;
				break;
			}
			// The row's own user gets its button redrawn directly; any other user refreshes the
			// whole list.
			if (this.itemView.fanInfo.uid.equals(this.user.uid)) {
				AppUtils.updateFollowButton(this.itemView.getContext(),
						this.itemView.followButton, this.user.relation);
			} else {
				((BaseAdapter) this.itemView.listView.getAdapter())
						.notifyDataSetChanged();
			}
			// Only action 1 broadcasts a follow change, built from the row's fanInfo.
			if (actionType == 1) {
				AppUtils.notifyFollowChanged(this.itemView.getContext(), new UserEntry(
						this.itemView.fanInfo));
			}
		} else if (this.apiError != null && this.apiError.hasPageInfo()) {
			// Ask for the extra input and retry the same action afterwards
			this.itemView.data = this.apiError.getPageInfo();
			this.itemView.listener = new InputDialog(this.itemView.context,
					this.itemView.data, this.itemView);
			this.itemView.onDataReady = new UserFansRetryRunnable(this);
			this.itemView.listener.show();
		}
		if (this.itemView.callbackHolder != null) {
			this.itemView.callbackHolder.onLoadEnd();
		}
	}

	@Override
	protected void onPreExecute() {
		if (this.itemView.callbackHolder != null) {
			this.itemView.callbackHolder.onLoadStart();
		}
	}
}
