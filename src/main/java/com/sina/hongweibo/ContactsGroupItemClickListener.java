/*
 * Handles taps in the group-mode list of ContactsActivity, choosing an action by position. The
 * actions are the search header, the load-more footer, the find-friend entry, or a contact.
 */
package com.sina.hongweibo;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.UserEntry;

class ContactsGroupItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final ContactsActivity activity;

	ContactsGroupItemClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{

		// Position 0 acts as the search header only while the search view shows a hint. The popup
		// then lists recentContacts.
		if (i == 0 && !TextUtils.isEmpty(activity.searchView.getHint()))
		{
			activity.popupHelper.setItems(activity.recentContacts, 0, "");
			activity.popupHelper.showFor(activity.headerView);
		} else
		if (i == 5 + activity.recentContacts.size())
		{
			// The footer sits five positions past the number of recentContacts, and tapping it
			// asks the sidebar for more.
			activity.sidebar.loadMore();
		} else
		if (i == 1)
		{
			activity.startGetFriendActivity();
		} else
		{
			UserEntry entry = activity.groupAdapter.getFollowAt(i);
			if (entry != null)
			{
				// Position 3 opens a group chat with the entry, and other rows open the contact. A
				// null entry ignores the tap.
				if (i == 3)
					activity.openGroupChat(entry);
				else
					activity.openContact(entry);
			}
		}
	}
}
