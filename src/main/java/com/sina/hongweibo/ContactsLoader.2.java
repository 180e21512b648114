package com.sina.hongweibo;

import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Merges contact names into both the cached nearby list and the stored contact list, then resets
 * the sync state
 */
class ContactsLoader implements Runnable {
	final GetFriendActivity activity;

	ContactsLoader(GetFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		List xmlInfoList1 = activity.friendCache.getNearbyList(
				activity.currentUser, activity.getApplication());
		xmlInfoList1 = activity.mergeContactNames(xmlInfoList1,
				activity.contactUsers);
		// An empty merge result is not saved, so the previous cached list stays as it was
		if (!xmlInfoList1.isEmpty()) {
			activity.friendCache.saveNearby(
					activity.currentUser, activity.getApplication(),
					xmlInfoList1);
		}

		List xmlInfoList2 = AppUtils.loadContactList(
				activity.currentUser, activity.getApplication());
		xmlInfoList2 = activity.mergeContactNames(xmlInfoList2,
				activity.contactUsers);
		if (!xmlInfoList2.isEmpty()) {
			Iterator iterator = xmlInfoList2.iterator();
			while (iterator.hasNext()) {
				UserEntry item = (UserEntry) iterator.next();
				AppUtils.saveContactItem(
						activity.currentUser,
						activity.getApplication(), item, 12);
			}
		}

		// Runs even when both lists came back empty
		AppUtils.resetSyncState(activity.getApplication());
	}
}
