package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.model.Mblog;

/**
 * Hands the label picked in a post's more menu back to the list screen.
 */
class BlogDialogClickListener implements DialogInterface.OnClickListener {

	final CardMblogListActivity activity;
	final String[] items;
	final Mblog mblog;

	BlogDialogClickListener(CardMblogListActivity activity, String[] items, Mblog mblog) {
		this.activity = activity;
		this.items = items;
		this.mblog = mblog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handleMenuChoice(items[which], mblog);
	}
}
