/*
 * Holds a ContactsActivity reference, but its onClick has an empty body, so taps do nothing.
 */
package com.sina.hongweibo;

import android.view.View;

class ContactsIdleClickListener implements android.view.View.OnClickListener
{

	final ContactsActivity activity;

	ContactsIdleClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onClick(View view)
	{
	}
}
