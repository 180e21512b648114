/*
 * Run by reload after the list is cleared: puts the time-sorted database records back at the front
 * of the list, under its lock.
 */
package com.sina.hongweibo.business;

import java.util.List;

class RecordReloadThread extends Thread
{
	RecordReloadThread(MessageRecordCache recordCache)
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
