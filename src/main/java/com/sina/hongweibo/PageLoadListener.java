/*
 * Callback contract for the start, end and result of a page load.
 */
package com.sina.hongweibo;

public abstract interface PageLoadListener
{
  public abstract void onLoadEnd();

  public abstract void onLoadStart();

  public abstract void onPageLoaded(int paramInt, String paramString);
}
