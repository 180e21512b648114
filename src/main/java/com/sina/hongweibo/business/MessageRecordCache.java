/*
 * Keeps an in-memory list of home-table feed records, ordered by update time, alongside the
 * database. The constructor and reload fill the shared list from the database on a background
 * thread. saveRecords tags, stores and appends new records, then trims the list to its newest 50,
 * deleting each dropped record from the database. Changes made here and by the loader threads lock
 * the list itself.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.WeiboDbHelper;
import com.sina.hongweibo.model.FeedChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MessageRecordCache 
{
	private Context appContext;
	List records;
	
	public MessageRecordCache(Context context)
	{
		appContext = context.getApplicationContext();
		records = new ArrayList();
		// The load runs asynchronously, so until the thread finishes, filterRecords may see only
		// the records saved since the cache was created.
		RecordLoaderThread thread = new RecordLoaderThread(this);
		thread.start();
	}
	
	final List loadSortedRecords()
	{
		WeiboDbHelper dbHelper = WeiboDbHelper.getInstance(appContext);
		List list = dbHelper.getHomeTable().queryAll(null);
		// Ascending update time puts the oldest record at index 0, which is the one trimRecords
		// removes first.
		Collections.sort(list, new RecordTimeComparator(this));		
		return list;
	}
	
	public void reload()
	{
		synchronized(records)
		{
			records.clear();
		}
		new RecordReloadThread(this).start();
	}
	
	public void saveRecords(String dataSourceType, List newRecords)
	{
		FeedChannel in;
		// The save sits in the loop's update clause, so each record gets its summary set before it
		// is saved.
		for(Iterator iterator = newRecords.iterator(); iterator.hasNext(); 
			WeiboDbHelper.getInstance(appContext).getHomeTable().save(in))
		{
			in = (FeedChannel)iterator.next();
			in.setSummary(dataSourceType);
		}

		synchronized(records)
		{
			records.addAll(newRecords);
		}
		trimRecords();
	}
	
	public List filterRecords(String dataSourceType, long startTime, long endTime)
	{		
		List filtered = new ArrayList();
		if(records == null || startTime > endTime) {
			return filtered;
		}
		
		synchronized(records)
		{
		Iterator i = records.iterator();
		do
		{
			if(!i.hasNext())
			{
				break;
			}
			FeedChannel record = (FeedChannel)i.next();
			long updateTime = record.getUpdateTime();	
			// Both time bounds are inclusive, and a null type matches every record.
			if(updateTime >= startTime && updateTime <= endTime)
			{
				String tempDataSourceType = record.getSummary();
				if(dataSourceType == null || dataSourceType.equals(tempDataSourceType))
				{
					filtered.add(record);
				}
			}
		}while(true);
		}
		
		return filtered;
	}
	
	public boolean insertRecord(FeedChannel record)
	{
		return WeiboDbHelper.getInstance(appContext).getHomeTable().save(record);
	}

	private void trimRecords() 
	{
		if(records == null || records.size() <= 50) {
			return;
		}		
		// Example: 53 records give an excess of 3, so the first three are removed from the list
		// and deleted from the database by key.
		int excess = records.size() - 50;
		for(int i = 0; i < excess; i++)
		{
			FeedChannel header;
			synchronized(records)
			{
				if(records.isEmpty()) {
					break;
				}
				header = (FeedChannel)records.remove(0);
			}
			WeiboDbHelper.getInstance(appContext).getHomeTable().deleteByKey(header.getKey());
		}
	}
}
