package com.sina.hongweibo.view;

import android.content.DialogInterface;

/**
 * Click listener that keeps its InputDialog; every click is ignored.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
	final InputDialog host;

	DialogClickListener(InputDialog host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
