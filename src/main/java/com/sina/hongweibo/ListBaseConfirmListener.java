/*
 * Dialog button handler that passes the list activity to AppUtils.handleConfirm when the button is
 * pressed.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.util.AppUtils;

class ListBaseConfirmListener implements DialogInterface.OnClickListener {

	
	final ListBaseActivity activity;
	ListBaseConfirmListener(ListBaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.handleConfirm(activity);
	}

}
