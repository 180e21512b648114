/*
 * Orders messages by comparing their keys as strings. If either key is null the pair compares
 * equal, so under Collections.sort those items keep their order.
 */
package com.sina.hongweibo.im;

import com.sina.hongweibo.model.MessageItem;

import java.util.Comparator;

class TextComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		MessageItem lm1 = (MessageItem) o1;
		MessageItem lm2 = (MessageItem) o2;
		return compareByText(lm1, lm2);
	}

	public int compareByText(MessageItem lm1, MessageItem lm2) {
		if (lm1.key == null || lm2.key == null) {
			return 0;
		} else {
			return lm1.key.compareTo(lm2.key);
		}
	}
};
