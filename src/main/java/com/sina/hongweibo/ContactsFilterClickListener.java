/*
 * When its view is tapped, closes the activity's popup and then opens the group editing screen.
 */
package com.sina.hongweibo;

import android.view.View;

class ContactsFilterClickListener implements android.view.View.OnClickListener
{
	final ContactsActivity activity;

	ContactsFilterClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onClick(View view)
	{
		activity.dismissPopup();
		activity.startEditGroupActivity();
	}
}
