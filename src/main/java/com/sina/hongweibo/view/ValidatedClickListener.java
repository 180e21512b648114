/*
 * Click handler that asks the ShareInputDialog to check the length limit. When the text is over,
 * the warning toast shows and the dialog stays open; otherwise the dialog closes and the click is
 * forwarded to the optional listener.
 */
package com.sina.hongweibo.view;

import android.view.View;

class ValidatedClickListener implements View.OnClickListener {

	final ShareInputDialog owner;
	final View.OnClickListener listener;
	
	ValidatedClickListener(ShareInputDialog textdialog2, View.OnClickListener listener3)  {
		
		this.owner = textdialog2;
		this.listener = listener3;
	}
	
	@Override
	public void onClick(View v) {
		
		if (owner.checkLimit()) {
			owner.dialog.dismiss();
			if (this.listener != null) {
				this.listener.onClick(v);
			}
		}

	}

}
