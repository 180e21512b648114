/*
 * WebView whose measured size can be pinned: after setMeasureSpec with two non-negative values,
 * onMeasure replaces the measured size with them.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView{
	/**
	 * A negative value in either field keeps the WebView's own measurement; setMeasureSpec(-1,
	 * 200) changes nothing.
	 */
	private int measuredWidth = -1;
	private int measuredHeight = -1;
	
	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(measuredWidth >= 0 && measuredHeight >= 0){
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}
	
	public void setMeasureSpec(int width, int height){
		this.measuredWidth = width;
		this.measuredHeight = height;
	}
}
