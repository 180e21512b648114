/*
 * Calls the activity's dismissPopup whenever its PopupWindow closes, whatever caused the close.
 */
package com.sina.hongweibo;

class ContactsPopupDismissListener
implements android.widget.PopupWindow.OnDismissListener
{
	final ContactsActivity activity;

	ContactsPopupDismissListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onDismiss()
	{
		activity.dismissPopup();
	}
}
