package com.sina.hongweibo;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Follows the offline-message box; ticking it while auto remind is off turns auto remind on.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final MessageGroup group;
	final boolean autoRemind;
	final SharedPreferences prefs;

	CheckChangeListener(MessageGroup group, boolean autoRemind, SharedPreferences prefs) {
		this.group = group;
		this.autoRemind = autoRemind;
		this.prefs = prefs;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		group.offlineMsgEnabled = isChecked;
		if (isChecked && !autoRemind)
			RemindSettingsActivity.setAutoRemind(group.getApplicationContext(), true);
	}
}
