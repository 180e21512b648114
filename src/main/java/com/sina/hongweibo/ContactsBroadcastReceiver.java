/*
 * Keeps ContactsActivity in step with app-wide broadcasts, choosing the work by intent action. An
 * account switch resets the account, preferences and view state and clears the data. A skin change
 * reapplies the theme, and unread-count changes of type 4 redraw whichever adapter is visible. A
 * recent-contact update moves that user to the front of starredContacts. Refresh and reload
 * requests are only flagged while the activity is paused. A user-info change reloads group info,
 * and back-home closes the search popup.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.ArrayList;
import java.util.List;

class ContactsBroadcastReceiver extends BroadcastReceiver {
	final ContactsActivity activity;

	ContactsBroadcastReceiver(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Constants.actionSwitchUser.equals(action)) {
			// The switch is applied only when a current account exists; otherwise the activity
			// keeps its previous state.
			if (AppState.currentConfig != null) {
				activity.accountInfo = AppState.currentConfig;
				activity.prefs = PageActivity.getLikePrefs(activity);
				activity.firstResume = true;
				activity.showingGroups = false;
				activity.currentTab = null;
				activity.clearData();
				activity.groupAdapter.notifyDataSetChanged();
				activity.friendAdapter.notifyDataSetChanged();
				activity.sectionAdapter.notifyDataSetChanged();
				activity.popupListAdapter.notifyDataSetChanged();
			}
		} else if (Constants.actionSkinChanged.equals(action)) {
			activity.applyTheme();
			activity.groupListView.setBackgroundDrawable(AppUtils.getListBackground(activity));
			activity.popupListAdapter.notifyDataSetChanged();
			activity.sectionAdapter.notifyDataSetChanged();
			activity.friendAdapter.notifyDataSetChanged();
			activity.groupAdapter.notifyDataSetChanged();
		} else if (Constants.actionAddTabMessageCount.equals(action) || Constants.actionClearTabMessageCount.equals(action)) {
			int type = 0;
			// A missing unread_type extra counts as 0, which matches no case and changes nothing.
			if (intent.hasExtra("unread_type")) {
				type = intent.getIntExtra("unread_type", 0);
			}

			switch (type) {
			case 4:
				// Only the adapter behind the visible list is notified: the group adapter, the
				// section adapter for the starred list, or the friend adapter.
				if (activity.showingGroups) {
					activity.groupAdapter.notifyDataSetChanged();
				} else {
					if (activity.currentList != activity.starredContacts) {
						activity.friendAdapter.notifyDataSetChanged();
					} else {
						activity.sectionAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		} else if (Constants.actionUpdateContactsRecent.equals(action)) {
			// update contacts recent
			UserInfo user = (UserInfo) intent.getSerializableExtra("recent_info");
			// An update without a user or a screen name leaves the list untouched.
			if (user == null || TextUtils.isEmpty(user.screenName)) {
				return;
			}

			// Rebuilds starredContacts with the new user first, followed by the earlier entries in
			// order, capped at Constants.pageSize. With a cap of 3 and the list A, B, C, adding B
			// gives B, A, C.
			List<UserEntry> recent = new ArrayList<UserEntry>(activity.starredContacts);
			activity.starredContacts.clear();
			activity.starredContacts.add(new UserEntry(user));
			for (UserEntry one : recent) {
				if (activity.starredContacts.size() == Constants.pageSize) {
					break;
				}
				if (!one.uid.equals(user.uid)) {
					activity.starredContacts.add(one);
				} else {
					// The old entry with the same uid is dropped, but its extDesc is copied to the
					// new front entry when that entry has none.
					if (TextUtils.isEmpty(((UserEntry) activity.starredContacts.get(0)).extDesc) && !TextUtils.isEmpty(one.extDesc)) {
						((UserEntry) activity.starredContacts.get(0)).extDesc = one.extDesc;
					}
				}
			}
			activity.popupListAdapter.notifyDataSetChanged();
			activity.sectionAdapter.notifyDataSetChanged();
		} else if (Constants.actionRefreshContacts.equals(action)) {
			// While paused, the refresh is only recorded in pendingRefresh. Otherwise it runs now
			// and the flag is cleared.
			if (activity.paused) {
				activity.pendingRefresh = true;
			} else {
				activity.setRefreshing(false);
				activity.pendingRefresh = false;
			}
		} else if (Constants.actionRefreshFans.equals(action)) {
			// Reload requests follow the same pattern with pendingReload and refreshRecentList.
			if (activity.paused) {
				activity.pendingReload = true;
			} else {
				activity.refreshRecentList();
				activity.pendingReload = false;
			}
		} else if (Constants.actionUserInfoChanged.equals(action)) {
			// Group info is reread from the cache path for the current account's uid, and then all
			// four adapters are redrawn.
			activity.groupInfo = AppUtils.loadGroupInfo(activity.cachePath, activity.accountInfo.uid);
			activity.groupAdapter.notifyDataSetChanged();
			activity.friendAdapter.notifyDataSetChanged();
			activity.sectionAdapter.notifyDataSetChanged();
			activity.popupListAdapter.notifyDataSetChanged();
		} else if (Constants.actionBackHome.equals(action)) {
			if (activity.popupHelper != null && activity.popupHelper.isShowing()) {
				activity.popupHelper.dismiss();
			}
		}
	}
}
