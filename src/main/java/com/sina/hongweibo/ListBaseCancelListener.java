/*
 * Dialog button handler whose only action is to cancel the dialog it belongs to.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class ListBaseCancelListener implements DialogInterface.OnClickListener {


	final ListBaseActivity activity;
	ListBaseCancelListener(ListBaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.cancel();
	}

}
