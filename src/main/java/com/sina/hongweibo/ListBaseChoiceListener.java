/*
 * Dialog choice handler: the index of the chosen entry picks a String from items, which is passed
 * to onLoadError. This happens only when expectedItemCount is not -1.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import java.util.List;

class ListBaseChoiceListener implements DialogInterface.OnClickListener {

	final ListBaseActivity activity;
	final List items;
	ListBaseChoiceListener(ListBaseActivity activity, List items){
		this.activity = activity;
		this.items = items;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.expectedItemCount != -1) {
			// items must be in the same order as the dialog's entries, and every entry must be a
			// String.
			String w = (String) items.get(which);
			activity.onLoadError(w);
		}
	}

}
