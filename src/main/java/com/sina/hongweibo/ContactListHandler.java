/*
 * Paged presenter for the contacts list. It loads contacts in the background through the
 * activity's friend cache. Each time a load state is shown, it copies the loaded items into the
 * activity, refreshes the filtered list and updates the contact view.
 */
package com.sina.hongweibo;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.view.PullDownView;

import java.util.List;

class ContactListHandler extends PagedListPresenter {
	final GetFriendActivity activity;

	ContactListHandler(GetFriendActivity activity,
			BaseActivity context, List items,
			PullDownView pullDownView, ListView listView, BaseAdapter adapter) {
		super(context, items, pullDownView, listView, adapter);
		this.activity = activity;
	}

	/**
	 * The suffix keeps this cache key apart from RecommendListHandler's, which ends in 3.
	 */
	protected String getCacheKey() {
		return GetFriendActivity.class.getName() + "1";
	}

	public Object loadInBackground(int resultStartIndex) {
		// The activity's currentInfo is passed in here, which is why showLoadState clears it after
		// a load.
		return this.activity.friendCache.uploadPhoto(
				this.activity, this.activity.currentUser,
				this.activity.currentInfo, this.activity.extParam).contacts;
	}

	@SuppressWarnings("unchecked")
	protected void showLoadState(int state) {
		this.activity.contactUsers = this.activity.contactHandler.getItems();
		this.activity.refreshFilteredContacts();
		this.activity.loadContacts();
		super.showLoadState(state);
		// When not idle, any open bind popup is dismissed and currentInfo is cleared.
		if ((!this.idle) && (this.activity.bindPopup != null)) {
			this.activity.bindPopup.dismiss();
			this.activity.currentInfo = null;
		}
		this.activity.updateContactView();
	}
}
