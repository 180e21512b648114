/*
 * Fetches a page of comments for a uid. fetchUserTimeline reads the Context, account, uid, page,
 * page size and filter type from DataParams and returns the CommentList from
 * ContactsSession.fetchCommentList2; load forwards to it.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentList;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class UidTimelineSource implements DataSource {

	@Override
	public Object load(DataParams params) {
		return fetchUserTimeline(params);
	}

	public CommentList fetchUserTimeline(DataParams params) {
		Context context = (Context) params.get("context");
		AccountInfo user = (AccountInfo) params.get("user");
		String uid = (String) params.get("uid");

		// page, pagesize and filterType are unboxed to int, so a missing key throws
		// NullPointerException.
		int page = (Integer) params.get("page");
		int pageSize = (Integer) params.get("pagesize");
		int filterType = (Integer) params.get("filterType");

		ContactsSession contactsSession = NetEngineFactory.getInstance(context);
		CommentList timeline = contactsSession.fetchCommentList2(user, uid, page,
				pageSize, filterType);

		return timeline;
	}
}
