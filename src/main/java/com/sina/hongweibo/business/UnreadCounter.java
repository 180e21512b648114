package com.sina.hongweibo.business;

import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.appmarket.util.UpdateHelper;
import com.sina.hongweibo.model.PullConfig;
import com.sina.hongweibo.model.SearchResult;
import com.sina.hongweibo.model.SquareFeed;
import com.sina.hongweibo.model.SquareItemData;
import com.sina.hongweibo.model.SquareTitleData;
import com.sina.hongweibo.util.Constants;

import java.util.List;

import sudroid.TextUtils;

public class UnreadCounter {

	// this class is a singleton
	private static UnreadCounter instance = new UnreadCounter();
	Context context;
	SearchResult data;
	private PullConfig unread;

	public static UnreadCounter getInstance(Context context) {
		instance.context = context.getApplicationContext();
		return instance;
	}

	public PullConfig getUnread() {
		return unread;
	}

	public void setUnread(PullConfig unread) {
		this.unread = unread;
	}

	private UnreadCounter() {
	}

	public void refresh() {
		Runnable cb = new UnreadBroadcastTask(this);
		if (data == null) {
			fetchUnread(unread, cb);
		} else {
			cb.run();
		}
	}

	final void sendUnreadBroadcast() {
		context.sendBroadcast(new Intent(Constants.actionAddTabMessageCount).putExtra("unread_type", 8).putExtra("unread_count", getUnreadCount()));
	}

	private void fetchUnread(PullConfig config, Runnable cb) {
		if (AppState.currentConfig == null) {
			return;
		}
		new CacheLoaderThread(this, cb).run();
	}

	public int getUnreadCount() {
		int ret = 0;
		PullConfig unread = this.unread;
		if (this.data != null && unread != null) {
			for (SquareFeed sf : (List<SquareFeed>) this.data.getFeeds()) {
				for (SquareTitleData st : (List<SquareTitleData>) sf.getTitles()) {
					for (SquareItemData si : (List<SquareItemData>) st.getItems()) {
						String twd = si.getText();
						if (!TextUtils.isEmpty(twd)) {
							ret += unread.getCount(twd);
						}
					}
				}
			}
		}

		ret += UpdateHelper.getWeiboUpdateStatusCode(context);

		return ret;
	}
}
