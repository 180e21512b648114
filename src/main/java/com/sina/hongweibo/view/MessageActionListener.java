/*
 * Listener told, with the page info, when an item is removed or added.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.model.PageInfo;

public interface MessageActionListener {
	public abstract void onItemRemoved(PageInfo info);
	public abstract void onItemAdded(PageInfo info);
}
