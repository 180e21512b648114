package com.sina.hongweibo;

/**
 * A screen that list rows report to: a request they start and end, and an entry picked (a code
 * and the entry's id). PageLoadListener carries the same calls.
 */
public interface ShakeCallback {
	void onLoadStart();

	void onLoadEnd();

	void onPageLoaded(int what, String id);
}
