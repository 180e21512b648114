/*
 * Keeps a ContactsActivity reference, but onClick does nothing, so taps on the attached view have
 * no effect.
 */
package com.sina.hongweibo;

import android.view.View;

class ContactsNoOpClickListener implements android.view.View.OnClickListener
{
	final ContactsActivity activity;

	ContactsNoOpClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onClick(View view)
	{
	}
}
