/*
 * Saves the SlientPeriodPreference's start hour and duration as one comma-joined value after
 * turning persistence on, so 23 and 8 become "23,8". The summary is then refreshed from
 * buildSummary.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class PreferenceSaveListener implements DialogInterface.OnClickListener{
	final SlientPeriodPreference preference;

	PreferenceSaveListener(SlientPeriodPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.preference.setPersistent(true);
		this.preference.setValue(this.preference.startHour + "," + this.preference.duration);
		String newSummary = this.preference.buildSummary();
		this.preference.setSummary(newSummary);
	}
}
