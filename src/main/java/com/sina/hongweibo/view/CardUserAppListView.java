/*
 * A CardAppListView subclass that adds no behavior of its own and only exposes the same two
 * constructors.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;

public class CardUserAppListView extends CardAppListView {

	public CardUserAppListView(Context context) {
		super(context);
	}

	public CardUserAppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
