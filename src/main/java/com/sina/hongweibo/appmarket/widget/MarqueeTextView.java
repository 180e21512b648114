/*
 * A TextView that always reports itself as focused, so marquee scrolling set on it can run without
 * the view holding real focus.
 */
package com.sina.hongweibo.appmarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView
{
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	public MarqueeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public MarqueeTextView(Context context)
	{
		super(context);
	}
	@Override
	public boolean isFocused()
	{
		return true;
	}
}
