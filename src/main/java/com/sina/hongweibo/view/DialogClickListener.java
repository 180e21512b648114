package com.sina.hongweibo.view;

import android.content.DialogInterface;

/**
 * Click listener that keeps its DialogHost; every click is ignored.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
	final DialogHost host;

	DialogClickListener(DialogHost host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
