/*
 * Orders messages by ascending timestamp. It returns -1, 0 or 1 by comparison rather than
 * subtraction, so large long differences cannot overflow the int result.
 */
package com.sina.hongweibo.im;

import com.sina.hongweibo.model.MessageItem;

import java.util.Comparator;

class TimeComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		MessageItem lm1 = (MessageItem) o1;
		MessageItem lm2 = (MessageItem) o2;
		return compareByTime(lm1, lm2);
	}

	public int compareByTime(MessageItem lm1, MessageItem lm2) {
		return lm1.timestamp == lm2.timestamp ? 0
				: lm1.timestamp > lm2.timestamp ? 1 : -1;
	}
};
