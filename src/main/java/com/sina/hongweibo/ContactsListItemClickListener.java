/*
 * Handles taps in the contact list when it is not in group mode. The search header opens a popup
 * of all follows, position 1 opens the find-friend screen, and other rows open a contact.
 */
package com.sina.hongweibo;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.UserEntry;

class ContactsListItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final ContactsActivity activity;

	ContactsListItemClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		if (i == 0 && !TextUtils.isEmpty(activity.searchView.getHint()))
		{
			activity.popupHelper.setItems(activity.allItems, 1, activity.getString(R.string.contacts_all_follows));
			activity.popupHelper.showFor(activity.headerView);
		} else
		if (i == 1)
			activity.startGetFriendActivity();
		else
		{
			UserEntry entry;
			// The entry comes from the section adapter when the starred list is shown and from the
			// friend adapter otherwise. Position 3 opens a group chat instead of the contact.
			if (activity.currentList != activity.starredContacts)
				entry = activity.friendAdapter.getEntryAt(i);
			else
				entry = activity.sectionAdapter.getFriendAt(i);
			if (entry != null)
			{
				if (i == 3)
					activity.openGroupChat(entry);
				else
					activity.openContact(entry);
			}
		}
	}
}
