/*
 * Maps a dialog choice to its label and passes that label to the activity's action handler.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import java.util.List;

class ItemChoiceListener implements DialogInterface.OnClickListener {
	final HomeListActivity activity;
	final List< ? > items;

	ItemChoiceListener(HomeListActivity activity, List< ? > items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Choices are ignored when no post is selected; which is used directly as an index into
		// items.
		if (activity.selectedBlog != null) {
			activity.handleAction(
( String ) items
					.get(which));
		}
	}
}
