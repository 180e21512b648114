/*
 * Positive-button handler for SilentPeriodDialog. It stores the dialog's current startHour and
 * duration, as left by its seek bars, through RemindSettingsActivity.setSilentPeriod.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

import com.sina.hongweibo.RemindSettingsActivity;

class DialogSaveListener implements DialogInterface.OnClickListener{
	
	final SilentPeriodDialog dialog;
	
	DialogSaveListener(SilentPeriodDialog inDialog){
		dialog = inDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RemindSettingsActivity.setSilentPeriod(this.dialog.context, this.dialog.startHour, this.dialog.duration);
	}
}
