/*
 * Toggles one user's blacklist entry in the background. When the item's valid flag is set it calls
 * deleteReply, otherwise addToBlacklist, both with the user's uid. handleResult flips valid on the
 * item captured at construction and redraws the button only if the view still shows that item. A
 * null result marks a caught failure, which is reported through the hosting BaseActivity.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.UserProfileResult;
import com.sina.hongweibo.util.AppUtils;

import sudroid.android.SafeTask;

class UserBlacksToggleTask extends SafeTask {
	Throwable error;
	final UserBlacksItemView itemView;
	final UserProfileResult item;

	UserBlacksToggleTask(UserBlacksItemView itemView) {
		this.itemView = itemView;
		// Captured now because the view may be rebound to another item before the task finishes.
		this.item = itemView.item;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return toggleBlack(new Void[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	protected Boolean toggleBlack(Void[] params) {
		try {
			if (this.itemView.item.valid) {
				return Boolean.valueOf(BusinessFacade.getInstance(
						this.itemView.getContext()).deleteReply(this.itemView.getContext(),
						AppState.currentConfig, this.itemView.item.uid));
			}
			return Boolean.valueOf(BusinessFacade.getInstance(
					this.itemView.getContext()).addToBlacklist(this.itemView.getContext(),
					AppState.currentConfig, this.itemView.item.uid));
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
			AppUtils.handleException(e);
			this.error = e;
		}
		// Null, not false, marks a caught failure; error holds the exception for handleResult.
		return null;
	}

	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		if (result == null) {
			if (this.itemView.context instanceof BaseActivity) {
				((BaseActivity) this.itemView.context).handleError(this.error,
						this.itemView.context);
			}
		} else if (result.booleanValue()) {
			this.item.valid = !this.item.valid;
			if (this.itemView.item == this.item) {
				this.itemView.updateButton(this.item);
			}
		}
	}
}
