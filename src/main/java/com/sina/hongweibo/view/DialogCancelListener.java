/*
 * Negative-button handler for SilentPeriodDialog; it does nothing, so the stored silent period
 * stays unchanged.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener{
	
	final SilentPeriodDialog dialog;
	
	DialogCancelListener(SilentPeriodDialog inDialog){
		dialog = inDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
