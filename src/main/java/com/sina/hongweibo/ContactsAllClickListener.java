/*
 * Closes the popup, records the refresh-contacts message as the title, starts a sync with true
 * under that title, and then starts a load task with false.
 */
package com.sina.hongweibo;

import android.view.View;

class ContactsAllClickListener implements android.view.View.OnClickListener
{
	final ContactsActivity activity;

	ContactsAllClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onClick(View view)
	{
		activity.dismissPopup();
		activity.titleResId = R.string.contacts_edit_refreshcontacts_message;
		activity.startSyncWithTitle(true, activity.titleResId);
		activity.startLoadTask(false);
	}
}
