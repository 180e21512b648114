/*
 * Loads the shake results list. loadData asks the friend cache for users by location twice with a
 * three second pause in between, then converts the second response's User2 entries into UserInfo
 * objects. After each view refresh, the activity is told the shake finished. showEmpty does
 * nothing, so no empty state is drawn.
 */
package com.sina.hongweibo;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.model.FriendResponse;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ListLoader;

import java.util.Iterator;
import java.util.List;

class ShakeListHandler extends ListLoader {
	final GetFriendActivity activity;

	ShakeListHandler(GetFriendActivity activity,
			BaseActivity context, List items,
			ListView listView, BaseAdapter adapter) {
		super(context, items, listView, adapter);
		this.activity = activity;
	}

	protected void showEmpty() {
	}

	protected void refreshView() {
		super.refreshView();
		this.activity.onShakeFinished();
	}

	public Object loadData() {
		// the first request is sent and discarded; the result is fetched again after a pause
		this.activity.friendCache.getLocation(this.activity,
				AppState.currentConfig, -1.0D, -1.0D,
				Constants.pageSize, this.activity.extParam);

		try {
			// Blocks the calling thread for three seconds, so loadData belongs on a background
			// thread.
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		FriendResponse response;

		response = this.activity.friendCache.getLocation(
				this.activity, AppState.currentConfig,
				-1.0D, -1.0D, Constants.pageSize,
				this.activity.extParam);
		return toFriendList(response).infos;
	}

	/**
	 * Copies each user and the response's count into a new XmlInfoList2; loadData returns only its
	 * infos list.
	 */
	private XmlInfoList2 toFriendList(FriendResponse response) {
		XmlInfoList2 list = new XmlInfoList2();
		Iterator iterator = response.users.iterator();
		while (iterator.hasNext()) {
			User2 userInfo = ((User2) iterator.next());
			list.infos.add(new UserInfo(userInfo));
		}

		list.count = response.count;
		return list;
	}
}
