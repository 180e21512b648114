package com.sina.hongweibo;

import android.content.DialogInterface;

import java.util.List;

/**
 * Hands the picked entry of an item menu, by its text, to the message tab.
 */
class MenuClickListener implements DialogInterface.OnClickListener {
	final MessageGroup group;
	final List menuItems;
	final Object item;

	MenuClickListener(MessageGroup group, List menuItems, Object item) {
		this.group = group;
		this.menuItems = menuItems;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		group.handleItemAction((String) menuItems.get(which), item);
	}
}
