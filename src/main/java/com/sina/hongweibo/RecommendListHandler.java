/*
 * Paged presenter for the recommended users list. It fetches recommended users for the current
 * account in the background and appends only users whose screen name is not already listed. After
 * each load state change it asks the activity to refresh its recommend view.
 */
package com.sina.hongweibo;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.view.PullDownView;

import java.util.List;

class RecommendListHandler extends PagedListPresenter {
	final GetFriendActivity activity;

	RecommendListHandler(GetFriendActivity activity, BaseActivity context,
			List items, PullDownView pullDownView, ListView listView, BaseAdapter adapter) {
		super(context, items, pullDownView, listView, adapter);
		this.activity = activity;
	}

	protected String getCacheKey() {
		return GetFriendActivity.class.getName() + "3";
	}

	public Object loadInBackground(int resultStartIndex) {
		// fillSortKeys is applied to the fetched infos before they reach the presenter, and the
		// request does not depend on resultStartIndex.
		return StatusMapper.fillSortKeys(NetEngineFactory.getInstance(
				activity.getApplication()).fetchRecommendedUsers(AppState.currentConfig).infos);
	}

	@SuppressWarnings("unchecked")
	protected void appendItems(List items) {
		// skip users that are already in the list (same screen name)
		for (UserInfo item : (List<UserInfo>) items) {
			boolean flag = false;
			// Names are compared ignoring case, so Alice and alice count as one user. Duplicates
			// inside one batch are skipped too, because earlier additions are already in
			// recommendUsers.
			for (UserInfo entry : (List<UserInfo>) activity.recommendUsers) {
				if (item.screenName.equalsIgnoreCase(entry.screenName)) {
					flag = true;
					break;
				}
			}

			if (!flag) {
				activity.recommendUsers.add(item);
			}
		}
	}

	protected void showLoadState(int state) {
		super.showLoadState(state);
		activity.updateRecommendView();
	}
}
