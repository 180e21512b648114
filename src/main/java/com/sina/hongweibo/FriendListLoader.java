/*
 * Paged loader for GetFriendActivity's nearby-user list, built on PagedListPresenter. Each page is
 * fetched through the activity's friendCache with both coordinate arguments set to -1.0 and
 * Constants.pageSize entries. The results are merged into weiboUsers, skipping users already
 * present by uid. A refresh first disables the activity's refresh control and marks it refreshing,
 * and each load-state change is also reported to the activity through onWeiboLoaded.
 */
package com.sina.hongweibo;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.view.PullDownView;

import java.util.Iterator;
import java.util.List;

class FriendListLoader extends PagedListPresenter {
	@Override
	protected String getCacheKey() {
		return GetFriendActivity.class.getName() + "2";
	}

	@Override
	public Object loadInBackground(int page) {
		return friendActivity.friendCache.loadNearby(activity, AppState.currentConfig, page,
				-1.0D, -1.0D, Constants.pageSize, null, "findfriend").document.infos;
	}

	@Override
	public void appendItems(List items) {
		// Linear scan per new user, so merging n users into m existing ones costs up to n×m uid
		// comparisons. Duplicates inside the incoming page are dropped as well, because each added
		// user joins the list being scanned.
		Iterator it = items.iterator();
		UserInfo info = null;
		while (it.hasNext()) {
			boolean shouldAdd = true;
			info = (UserInfo) it.next();
			Iterator weiboIt = friendActivity.weiboUsers.iterator();
			UserInfo userInfo = null;
			for (; weiboIt.hasNext();) {
				userInfo = (UserInfo) weiboIt.next();
				if (info.uid.equals(userInfo.uid)) {
					shouldAdd = false;
					break;
				}
			}
			if (shouldAdd) {
				friendActivity.weiboUsers.add(info);
			}
		}
	}

	@Override
	public void refresh() {
		friendActivity.setRefreshDisabled();
		friendActivity.refreshing = true;
		// The activity's state is set before super.refresh(), so it is already in place when the
		// reload begins.
		super.refresh();
	}

	@Override
	protected void showLoadState(int state) {
		super.showLoadState(state);
		friendActivity.onWeiboLoaded();
	}

	final GetFriendActivity friendActivity;

	FriendListLoader(GetFriendActivity outer,
			BaseActivity arg2,
			List list,
			PullDownView view,
			ListView listView,
			BaseAdapter adapter) {

		super(arg2, list, view, listView, adapter);
		this.friendActivity = outer;
	}
}
