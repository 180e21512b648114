/*
 * Callback contract whose onIndexedText receives an int index and a string.
 */
package com.sina.hongweibo.view;

public abstract interface IndexedTextCallback {
	public abstract void onIndexedText(int paramInt, String paramString);
}
