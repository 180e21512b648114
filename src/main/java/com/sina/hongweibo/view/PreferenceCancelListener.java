/*
 * Dialog click handler for SlientPeriodPreference whose onClick does nothing, so the stored value
 * is left as it was.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class PreferenceCancelListener implements DialogInterface.OnClickListener{
	final SlientPeriodPreference preference;

	PreferenceCancelListener(SlientPeriodPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {}
}
