package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

/**
 * Deletes a comment on the server and, on success, drops it from the message tab's list.
 */
class CommentDeleteTask extends AsyncTask<CommentItem2, Void, CommentItem2> {
	final MessageGroup group;

	CommentDeleteTask(MessageGroup group) {
		this.group = group;
	}

	@Override
	protected CommentItem2 doInBackground(CommentItem2... params) {
		CommentItem2 cmt = params[0];
		try {
			if (NetEngineFactory.getInstance(group.getApplicationContext())
					.deleteComment(AppState.currentConfig, cmt.senderUid, cmt.mblogId, null, cmt.id).isSuccess())
				return cmt;
		} catch (Exception e) {
			group.handleError(e, group);
			AppUtils.logException(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(CommentItem2 cmt) {
		if (cmt == null) {
			ToastHelper.showToast(group, R.string.delete_comment_failed, Toast.LENGTH_SHORT);
			return;
		}
		for (int i = 0; i < group.tabData.length; i++) {
			if (group.tabData[i] != null && group.tabData[i].remove(cmt))
				group.tabAdapters[i].notifyDataSetChanged();
		}
	}
}
