package com.sina.hongweibo;

/**
 * Told by a list row that one of its entries was picked: a code and the entry's id.
 */
public interface ShakeCallback {
	void onPageLoaded(int what, String id);
}
