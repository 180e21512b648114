package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

/**
 * Deletes a post of the current account: the one given to execute, or the detail screen's own.
 * On success the post's cache is cleared and BLOG_DELETE is broadcast; the detail screen closes.
 */
class DeleteWeiboTask extends AsyncTask<Object, Void, WeiboSendResult> {
	private final BaseActivity activity;
	private final DetailWeiboActivity detail;
	private Throwable error;

	DeleteWeiboTask(DetailWeiboActivity activity) {
		this.activity = activity;
		this.detail = activity;
	}

	DeleteWeiboTask(MessageGroup activity) {
		this.activity = activity;
		this.detail = null;
	}

	@Override
	protected void onPreExecute() {
		activity.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	protected WeiboSendResult doInBackground(Object... params) {
		Mblog mblog = params.length > 0 && params[0] instanceof Mblog ? (Mblog) params[0] : detail.mblog;
		try {
			WeiboSendResult result = NetEngineFactory.getInstance().deleteMblog(AppState.currentConfig, mblog.mblogId);
			AppUtils.clearMblogCache(activity.getApplicationContext(), mblog.mblogId, 0,
					activity.getCacheDir().getAbsolutePath());
			if (result != null && result.isSuccess()) {
				activity.sendBroadcast(new Intent("com.sina.hongweibo.intent.action.BLOG_DELETE")
						.addCategory(Intent.CATEGORY_DEFAULT)
						.putExtra("com.sina.hongweibo.intent.extra.BLOG_ID", mblog.mblogId));
			}
			return result;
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
		activity.setProgressBarIndeterminateVisibility(false);
		if (result != null && result.isSuccess()) {
			ToastHelper.showToast(activity, R.string.delete_successfully, Toast.LENGTH_SHORT);
			if (detail != null) {
				activity.sendBroadcast(new Intent("action.close.choiceactivity"));
				activity.finish();
			}
		} else {
			activity.handleError(error, activity);
		}
	}
}
