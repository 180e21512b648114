/*
 * Closes the owning ShareInputDialog's dialog, then forwards the click to the optional listener;
 * no length check runs first, unlike ValidatedClickListener.
 */
package com.sina.hongweibo.view;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final ShareInputDialog owner;
	final View.OnClickListener listener;
	
	ConfirmClickListener( ShareInputDialog textdialog2, View.OnClickListener listener2){
		
		owner = textdialog2;
		listener = listener2;
	}
	
	@Override
	public void onClick(View v) {
		
		owner.dialog.dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}

}
