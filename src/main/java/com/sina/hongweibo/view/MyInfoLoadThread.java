/*
 * Worker thread that first writes the given UserInfo into the header's cache directory, then
 * refreshes the header's loading layout.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;

class MyInfoLoadThread extends Thread {

	final UserInfo info;

	final MyInfoHeaderView header;

	MyInfoLoadThread(MyInfoHeaderView headerview, UserInfo userinfo) {
		super();
		header = headerview;
		info = userinfo;
	}

	@Override
	public void run() {
		AppUtils.saveUserInfo(header.cacheDir, info);
		AppUtils.refreshView(header.loadingLayout);
	}

}
