/*
 * Adds the activity's selected post to the user's favorites on its own thread and reports the
 * outcome to the activity's handler as message 3. A success or failure toast text is sent under
 * "toast_words", and caught network or server exceptions are sent under "key_exception". These are
 * the keys HomeListHandler reads for code 3.
 */
package com.sina.hongweibo;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

/**
 * 收藏微博的线程
 * 
 */
class WeiboSendThread extends Thread {

	final HomeListActivity activity;
	/**
	 * Read on the constructing thread, so the error path does not need to look up resources later.
	 */
	final String failedText;

	WeiboSendThread(HomeListActivity activity) {
		this.activity = activity;
		failedText = activity
				.getString(R.string.tip_favorite_unsuccess);
	}

	/**
	 * The error message carries both the exception and the failure text; the exception is the part
	 * the handler acts on.
	 */
	private void sendError(Exception e) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 3;
		Bundle data = new Bundle();
		data.putSerializable("key_exception", e);
		data.putString("toast_words", failedText);
		msg.setData(data);
		activity.handler.sendMessage(msg);
	}

	@Override
	public void run() {
		try {
			Message msg = new Message();
			msg.what = 3;
			Bundle data = new Bundle();
			// 收藏微博
			String toastWords;
			// The selection is read once, so the rest of the work uses one post even if the user
			// selects another.
			Mblog selectedItem = activity.selectedBlog;
			// The cuid is built only when subId is non-empty. For example, uid "123" and subId "4"
			// give "123_4"; otherwise it is null.
			String cuid = !TextUtils.isEmpty(selectedItem.subId) ? selectedItem.uid
					+ "_" + selectedItem.subId : null;
			WeiboSendResult favoriteResult = NetEngineFactory.getInstance(activity
					.getApplication()).addFavorite(
					AppState.currentConfig, 
					selectedItem.mblogId, cuid);
			if (favoriteResult.isSuccess()) {
				// Uses selectedItem, the post that was favorited, not the field, which may have
				// changed meanwhile.
				if(selectedItem != null){
					selectedItem.favoriteId = favoriteResult.favId;
				}
				// After a successful add, the favorite cache is saved for the current account.
				AppUtils.saveFavCache(activity.cacheDir,	AppState.currentConfig);
				toastWords = activity.getString(R.string.tip_favorite_success);
			} else {
				toastWords = activity.getString(R.string.tip_favorite_unsuccess);
			}
			data.putString("toast_words", toastWords);
			msg.setData(data);
			// The success and failure paths send no exception, so the handler shows a toast.
			activity.handler.sendMessage(msg);
		} catch (NetworkException e) {
			sendError(e);
		} catch (NetworkException2 e) {
			sendError(e);
		} catch (ServerException e) {
			sendError(e);
		}
	}
}
