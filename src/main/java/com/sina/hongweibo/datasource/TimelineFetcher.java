/*
 * Fetches one page of a user's timeline. fetchTimeline reads the Context, account, target uid,
 * picture size, page and page size from DataParams, gets a ContactsSession for the Context and
 * returns its fetchTimeline2 result; load forwards to it.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public final class TimelineFetcher implements DataSource {

	@Override
	public Object load(DataParams params) {

		return fetchTimeline(params);
	}

	public Timeline fetchTimeline(DataParams params) {
		Context context = (Context) params.get("context");
		AccountInfo user = (AccountInfo) params.get("user");
		String uid = (String) params.get("uid");
		// These keys are unboxed to int, so every one must be present; a missing key throws
		// NullPointerException before any network call is made.
		int picSize = (Integer) params.get("picsize");
		int page = (Integer) params.get("page");
		int pageSize = (Integer) params.get("pagesize");
		int filterType = (Integer) params.get("filterType");

		ContactsSession contactsSession = NetEngineFactory
				.getInstance(context);
		Timeline timeline = contactsSession.fetchTimeline2(user, uid, picSize,
				page, pageSize);

		return timeline;
	}
}
