/*
 * Pairs a paged list presenter with a background task for the contact screens, with one
 * constructor for each use. Built from ContactsActivity, it loads fan pages in loadInBackground
 * and records page and total counts on the activity. After page 1 loads for the current account,
 * it also clears the follower unread counter. Built from GetFriendActivity, it acts as a Runnable
 * that merges contact names into the nearby cache and the stored contacts, then refreshes user
 * entries. run uses only friendActivity, and loadInBackground returns null unless account was set
 * by the first constructor.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.model.UserProfileList;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.view.PullDownView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ContactsLoader extends PagedListPresenter implements Runnable {

	final ContactsActivity activity;
	private AccountInfo account;
	/**
	 * Set only by the GetFriendActivity constructor; it is null otherwise.
	 */
	GetFriendActivity friendActivity;

	ContactsLoader(
		ContactsActivity contactsactivity,
		BaseActivity baseactivity,
		List list, PullDownView pulldownview,
		ListView listview, BaseAdapter baseadapter) {

		super(baseactivity, list, pulldownview, listview, baseadapter);
		// The account is captured at construction, so showLoadState can compare uids to detect a
		// later account switch.
		account = AppState.currentConfig;
		activity = contactsactivity;
	}

	/**
	 * Merges contact names into both the cached nearby list and the stored contact list, then
	 * resets the sync state.
	 */
	ContactsLoader(GetFriendActivity activity) {
		// The presenter gets a new PullDownView and no adapter. account stays null, so
		// loadInBackground returns null for this instance.
		super(activity, activity.contactUsers, new PullDownView(activity), activity.contactList, null);
		this.activity = null;
		friendActivity = activity;
	}

	public void run() {
		List xmlInfoList1 = friendActivity.friendCache.getNearbyList(
				friendActivity.currentUser, friendActivity.getApplication());
		xmlInfoList1 = friendActivity.mergeContactNames(xmlInfoList1,
				friendActivity.contactUsers);
		// An empty merge result is not written back, so the cached nearby list stays as it was.
		if (!xmlInfoList1.isEmpty()) {
			friendActivity.friendCache.saveNearby(
					friendActivity.currentUser, friendActivity.getApplication(),
					xmlInfoList1);
		}

		List xmlInfoList2 = AppUtils.loadContacts(
				friendActivity.currentUser, friendActivity.getApplication());
		xmlInfoList2 = friendActivity.mergeContactNames(xmlInfoList2,
				friendActivity.contactUsers);
		if (!xmlInfoList2.isEmpty()) {
			Iterator iterator = xmlInfoList2.iterator();
			while (iterator.hasNext()) {
				UserEntry item = (UserEntry) iterator.next();
				// Each merged entry is saved on its own through AppUtils.saveContact.
				AppUtils.saveContact(
						friendActivity.currentUser,
						friendActivity.getApplication(), item, 12);
			}
		}

		AppUtils.refreshUserEntries(friendActivity.getApplication());
	}

	@Override
	protected String getCacheKey() {
		return (new StringBuilder()).append(com.sina.hongweibo.UserWeiboAttentionFansList.class.getName()).append("13").toString();
	}

	@Override
	public Object loadInBackground(int i) {
		List list = null;
		if (account != null) {
			// Requests page i, with 20 results per page, for the activity account's uid.
			UserProfileList userprofilelist = NetEngineFactory.getInstance(activity.getApplication()).fetchQueryResult(activity.accountInfo, 1, activity.accountInfo.uid, 1, null, 1, i, 20);
			// The page count is the total over 20, rounded up. For example, 45 results give 2 full
			// pages plus 1, so tabIndex becomes 3.
			int pages = userprofilelist.count / 20;
			ContactsActivity contactsactivity = activity;
			int j;
			if (userprofilelist.count % 20 == 0)
				j = 0;
			else
				j = 1;
			contactsactivity.tabIndex = j + pages;
			list = new ArrayList();
			UserProfile userprofile;
			// Each returned UserProfile is wrapped in a UserEntry, keeping the server's order.
			for (Iterator iterator = userprofilelist.items.iterator(); iterator.hasNext(); list.add(new UserEntry(userprofile)))
				userprofile = (UserProfile) iterator.next();

			activity.listCount = userprofilelist.count;
		}
		return list;
	}

	@Override
	protected void showLoadState(int i) {
		UnreadCounter unreadcounter;
		super.showLoadState(i);
		// Runs only after page 1 finishes for the account that is still current. It redraws the
		// group list, and if followers are unread it resets that counter and broadcasts a clear
		// for unread type 4.
		if (AppState.currentConfig != null && account != null && AppState.currentConfig.uid.equals(account.uid) && i == 1) {
			activity.groupAdapter.notifyDataSetChanged();
			unreadcounter = UnreadCounter.getInstance();
			if (unreadcounter.getCounters().followerCount > 0) {
				unreadcounter.resetCounter(10004);
				activity.sendBroadcast((new Intent(Constants.actionClearTabMessageCount)).putExtra("unread_type", 4));
				return;
			}
		}
	}
}
