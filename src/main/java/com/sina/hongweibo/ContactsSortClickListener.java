/*
 * Starts a contact sync with false as the first argument, keeping the activity's current
 * titleResId.
 */
package com.sina.hongweibo;

import android.view.View;

class ContactsSortClickListener implements android.view.View.OnClickListener
{
	final ContactsActivity activity;

	ContactsSortClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onClick(View view)
	{
		activity.startSyncWithTitle(false, activity.titleResId);
	}
}
