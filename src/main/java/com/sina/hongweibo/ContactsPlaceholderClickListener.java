/*
 * Stores a ContactsActivity, but its onClick body is empty, so clicks produce no action.
 */
package com.sina.hongweibo;

import android.view.View;

class ContactsPlaceholderClickListener implements android.view.View.OnClickListener
{
	final ContactsActivity activity;

	ContactsPlaceholderClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onClick(View view)
	{
	}
}
