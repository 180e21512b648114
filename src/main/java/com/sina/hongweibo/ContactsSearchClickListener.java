/*
 * Opens the search popup under the header only when the search view shows a hint. It lists all
 * follows in contact mode and recentContacts in group mode; with no hint the tap does nothing.
 */
package com.sina.hongweibo;

import android.text.TextUtils;
import android.view.View;

class ContactsSearchClickListener implements android.view.View.OnClickListener
{

	final ContactsActivity activity;

	ContactsSearchClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onClick(View view)
	{
		if (!TextUtils.isEmpty(activity.searchView.getHint()))
			if (!activity.showingGroups)
			{
				activity.popupHelper.setItems(activity.allItems, 1, activity.getString(R.string.contacts_all_follows));
				activity.popupHelper.showFor(activity.headerView);
			} else
			{
				activity.popupHelper.setItems(activity.recentContacts, 0, "");
				activity.popupHelper.showFor(activity.headerView);
			}
	}
}
