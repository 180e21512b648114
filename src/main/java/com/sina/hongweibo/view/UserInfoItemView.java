/*
 * A RelativeLayout row that can override its own measured size: after normal measurement, if
 * setSize was last called with fix true, the width becomes the size from the width spec and the
 * height becomes the stored height.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UserInfoItemView extends RelativeLayout {
	
	private int width = 0;
	private int height = 0;
	
	private boolean fixedSize = false;

	public UserInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.fixedSize = false;
	}
	
	public void setSize(int width, int height, boolean fix) {
		this.fixedSize = fix;
		this.width = width;
		this.height = height;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure must run first so the children are measured; the override then replaces
		// only this view's own size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		applyFixedSize(widthMeasureSpec);
	}
	
	private void applyFixedSize(int widthMeasureSpec) {
		// E.g. a width spec of size 480 after setSize(w, 120, true) gives 480 by 120; with fix
		// false the RelativeLayout result stands.
		if (fixedSize == true) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}
}
