/*
 * Opens the activity's group popup whenever its view is tapped and changes no other state.
 */
package com.sina.hongweibo;

import android.view.View;

class ContactsToggleClickListener implements android.view.View.OnClickListener
{
	final ContactsActivity activity;

	ContactsToggleClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onClick(View view)
	{
		activity.showGroupPopup();
	}
}
