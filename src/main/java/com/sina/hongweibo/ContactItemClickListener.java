/*
 * Opens the friend profile for a tapped row in the contact list.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.ContactUser;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final GetFriendActivity activity;

	ContactItemClickListener(GetFriendActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Rows past filteredContacts hold unmatched contacts added by the adapter, and tapping
		// them does nothing.
		if (position < activity.filteredContacts.size()) {
			activity.openFriendProfile((ContactUser) activity.filteredContacts.get(position));
		}
	}
}
