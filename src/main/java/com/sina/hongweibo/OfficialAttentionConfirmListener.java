package com.sina.hongweibo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Confirming stores the per-user flag, then starts OfficialAttentionTask.
 */
class OfficialAttentionConfirmListener implements DialogInterface.OnClickListener {
	final MainTabActivity activity;
	final SharedPreferences preferences;

	OfficialAttentionConfirmListener(MainTabActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		SharedPreferences.Editor localEditor = this.preferences.edit();
		// AppState.currentConfig must be non-null here.
		localEditor.putBoolean("MAIN_ATTENT_TO_OFFICAL_NO_FIRST_" + AppState.currentConfig.uid, true).commit();
		new OfficialAttentionTask(activity).execute(new Void[0]);
	}
}
