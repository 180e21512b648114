/*
 * Reads the owner's time-sorted database records and inserts them at the front of its list while
 * holding the list's lock.
 */
package com.sina.hongweibo.business;

import java.util.List;

class RecordLoaderThread extends Thread
{
	RecordLoaderThread(MessageRecordCache recordCache)
	{
		owner = recordCache;
	}

	@Override
	public void run()
	{
		List list = owner.loadSortedRecords();
		synchronized(owner.records)
		{
			owner.records.addAll(0, list);
		}
	}

	final MessageRecordCache owner;
}
