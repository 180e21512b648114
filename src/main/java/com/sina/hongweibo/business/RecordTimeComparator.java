/*
 * Orders feed records by ascending update time, which is the order MessageRecordCache keeps.
 */
package com.sina.hongweibo.business;

import com.sina.hongweibo.model.FeedChannel;

import java.util.Comparator;

class RecordTimeComparator implements Comparator {

	final MessageRecordCache owner;
	
	RecordTimeComparator(MessageRecordCache recordCache)
	{
		owner = recordCache;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByTime((FeedChannel)lhs, (FeedChannel)rhs);
	}

	public int compareByTime(FeedChannel lhs, FeedChannel rhs) {
		// Compares the two long times directly and returns -1, 0 or 1, because their difference
		// would not fit in an int.
		return lhs.getUpdateTime() < rhs.getUpdateTime() ? -1 : (lhs.getUpdateTime() == rhs.getUpdateTime() ? 0 : 1);
	}

}
