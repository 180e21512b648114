package com.sina.hongweibo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Declining stores the same per-user flag as confirming, then cancels the dialog.
 */
class OfficialAttentionCancelListener implements DialogInterface.OnClickListener {
	final MainTabActivity activity;
	final SharedPreferences preferences;

	OfficialAttentionCancelListener(MainTabActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		SharedPreferences.Editor localEditor = this.preferences.edit();
		// AppState.currentConfig must be non-null here. The user id suffix keeps a separate flag
		// for each account.
		localEditor.putBoolean("MAIN_ATTENT_TO_OFFICAL_NO_FIRST_" + AppState.currentConfig.uid, true).commit();
		paramDialogInterface.cancel();
	}
}
