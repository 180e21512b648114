package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.util.AppUtils;

/**
 * Opens the composer for a comment; the message tab allows one at a time (fetchIdle).
 */
class FetchPageTask extends AsyncTask<Void, Void, CommentItem2> {
	final MessageGroup group;
	final CommentItem2 comment;
	final int fetchStyle;
	final int style2;
	final int style1;

	FetchPageTask(MessageGroup group, CommentItem2 comment, int fetchStyle, int style2, int style1) {
		this.group = group;
		this.comment = comment;
		this.fetchStyle = fetchStyle;
		this.style2 = style2;
		this.style1 = style1;
	}

	@Override
	protected CommentItem2 doInBackground(Void... params) {
		return comment;
	}

	@Override
	protected void onPostExecute(CommentItem2 cmt) {
		group.fetchIdle = true;
		if (cmt != null)
			group.startActivity(AppUtils.createCommentIntent(group, cmt));
	}
}
