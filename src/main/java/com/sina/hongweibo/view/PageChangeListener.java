/*
 * Declares page selected and unselected callbacks; SquareScrollRunnable calls onPageSelected after
 * each page change.
 */
package com.sina.hongweibo.view;

public interface PageChangeListener
{

	public void onPageSelected(int i);

	public void onPageUnselected(int i);
}
