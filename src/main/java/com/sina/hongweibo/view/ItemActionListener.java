/*
 * Callback told of an action on an item: its view, parent, action code and id.
 */
package com.sina.hongweibo.view;

import android.view.View;
import android.view.ViewParent;

public interface ItemActionListener {
    void onItemAction(final ViewParent parent, final View view, int action, long itemId);
}
