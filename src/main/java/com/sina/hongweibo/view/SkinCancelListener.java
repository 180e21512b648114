/*
 * Cancel callback that holds a SkinItemView; its onCancel body is empty, so cancelling triggers
 * nothing here.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class SkinCancelListener implements DialogInterface.OnCancelListener {

	final SkinItemView view;
	
	SkinCancelListener(SkinItemView view2){
		view = view2;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {

	}
	
}
