/*
 * Loads and deletes message lists, using a file cache whose path comes from the current account's
 * uid. loadMessages reads through a FileCacheDataSource wrapping MessageDataSource. deleteMessage
 * deletes through MessageDataSource and, when that succeeds, rewrites the cached list without the
 * entry for that uid so the cache matches.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.MessageDataSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.MessageList2;

public class MessageCache2 {
	public MessageList2 loadMessages(final Context context, final AccountInfo user,
			final String sn, final int page, final int pageSize,
			final boolean fetch) {
		DataParams params = new DataParams();
		params.put("messagecontext", context);
		params.put("messageuser", user);
		params.put("messageuid", sn);
		params.put("messagepage", Integer.valueOf(page));
		params.put("messagepagesize", Integer.valueOf(pageSize));
		
		// The key uses AppState.currentConfig.uid, not the user argument, so the cache belongs to
		// the current account.
		String cachePath = cacheKey();
		// The fromNet flag is true only for the first page.
		boolean fromNet = page == 1;
		MessageDataSource nds = new MessageDataSource();
		FileCacheDataSource datasource = new FileCacheDataSource(context, nds, cachePath, fetch, 2, fromNet);
		
		return (MessageList2)datasource.load(params);
	}
	
	public boolean deleteMessage(Context context, AccountInfo user, String uid)
	{
		DataParams params = new DataParams();
		params.put("messagecontext", context);
		params.put("messageuser", user);
		params.put("messagedelmode", Integer.valueOf(2));
		params.put("messageuid", uid);
		
		MessageDataSource mds = new MessageDataSource();
		boolean b = mds.deleteMessage(params);
		
		if( b )
		{
			String cachePath = cacheKey();
			// A null source is enough here because this data source only reads and writes the
			// cached file.
			final FileCacheDataSource datasource = new FileCacheDataSource(context, null, cachePath, true, 2);
			MessageList2 list = (MessageList2)datasource.load(null);
			
			boolean removed = false;
			
			if( list != null && list.messages != null )
			{
				for( final Object o : list.messages )
				{
					MessageItem item = (MessageItem)o;
					if( item != null && item.userId != null && item.userId.equals(uid))
					{
						list.messages.remove(item);
						removed = true;
						// Breaking right after the remove is required: continuing the for-each
						// over a modified list would throw ConcurrentModificationException.
						break;
					}
				}
			}
			
			if( removed )
			{
				// The cache is only rewritten when an entry was removed, with the old file deleted
				// first.
				datasource.deleteCache(null);
				
				DataParams p = new DataParams();
				p.put("filecachedatasourceobject", list);
				datasource.saveFromContext(p);
			}
		}
		
		return b;
	}
	
	public boolean hasCache(final Context context)
	{
		String cachePath = cacheKey();
		final FileCacheDataSource datasource = new FileCacheDataSource(context, null, cachePath, true, 2);
		return datasource.isCached();
	}
	
	private String cacheKey()
	{
		// Example: uid "123" gives "/msggroup_message_cache123".
		return "/msggroup_message_cache" + AppState.currentConfig.uid;
	}
}
