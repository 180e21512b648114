/*
 * Builds hot-word and recent-topic suggestion lists for an account, each paired with PinyinMatcher
 * results for the given search key. Hot words come from a file cache that is refilled from the
 * network when the cache is empty or an hour has passed, using one fetch time shared by all
 * instances. Recent topics sit in a second file: saveTopic appends the newest topic at the end,
 * after dropping a duplicate and, at the cap, the oldest entry. loadCachedTopics reads that file
 * from the end, so the newest topics come first.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.HotWordDataSource;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.HotWord;
import com.sina.hongweibo.model.HotWordList;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.MatchResult;
import com.sina.hongweibo.util.PinyinMatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Caches hot words and recently used topics per account. The account's uid is appended to each
 * file path. Load methods return Object[2]: [0] is the list and [1] is a parallel list of
 * MatchResult, one per entry at the same index.
 */
public class HotwordCache {

	public static String topicCachePath = "/topic_cache";
	public static String networkTopicCachePath = "/network_topic_cache";
	/**
	 * Shared by every instance and every account, in milliseconds, so a fetch for one account
	 * resets the hour for all of them.
	 */
	public static long lastFetchTime = 0;
	public static boolean enabled = true;

	/**
	 * Cap on stored recent topics; once the list reaches it, saveTopic evicts the oldest entry
	 * before appending.
	 */
	private static int maxCacheSize = 100;
	
	public Object[] loadHotwords(Context context, AccountInfo account, int pageindex, int pagesize, String searchkey)
	{
		Object[] rtv = new Object[2];
		rtv[0] = null;
		rtv[1] = null;
				
		FileCacheDataSource topicCacheDataSource = new FileCacheDataSource(context, null, networkTopicCachePath+account.uid, true, 2);
		HotWordList hotwords = (HotWordList)topicCacheDataSource.load(null);
		long time = System.currentTimeMillis();
		
		// refresh from the network when nothing is cached or at most once an hour
		if(hotwords == null || time - lastFetchTime >= 60 * 60 * 1000)
		{
			// Stamped before the fetch, so a fetch that throws still holds off the next one for an
			// hour whenever a cached list exists.
			lastFetchTime = time;
			
			DataParams params = new DataParams();
			params.put("hotwordcontext", context);
			params.put("hotworduser", account);
			params.put("hotwordtype", 0);
			params.put("hotwordpage", 1);
			// The request is always for page 1 of 50, whatever pageindex and pagesize the caller
			// passes.
			params.put("hotwordpagesize", 50);
			
			HotWordDataSource hotwordsource = new HotWordDataSource();
			hotwords = hotwordsource.loadHotWords(params);
			
			DataParams saveParams = new DataParams();
			saveParams.put("filecachedatasourceobject", hotwords);
			topicCacheDataSource.saveFromContext(saveParams);
		}
		
		List<MatchResult> matches = new ArrayList<MatchResult>();
		HotWordList chosen = new HotWordList();
		if(searchkey != null && !searchkey.equals(""))
		{			
			for(int i = 0; i < hotwords.words.size(); i ++)
			{
				MatchResult match = PinyinMatcher.getInstance(context).match(hotwords.words.get(i).word, searchkey);
				// A word is kept only when both match bounds are set; matches and chosen grow
				// together, so index i of each refers to the same word.
				if(match.start != -1 && match.end != -1)
				{
					matches.add(match);
					chosen.words.add(hotwords.words.get(i));
				}
			}
			hotwords = chosen;
		}
		else
		{
			// One shared no-match result with bounds -1 is reused for every entry, which keeps
			// both lists the same length without any highlighting.
			MatchResult matchResult = new MatchResult();
			matchResult.start = -1;
			matchResult.end = -1;
			
			for(int i = 0; i < hotwords.words.size(); i ++)
			{
				matches.add(matchResult);
			}			
		}
		
		rtv[0] = hotwords;
		rtv[1] = matches;
		
		return rtv;
	}

	public Object[] loadCachedTopics(Context context, AccountInfo account, int pagesize, String searchkey)
	{
		Object[] rtv = null;
		HotWordList hotwords = null;
		
		FileCacheDataSource topicCacheDataSource = new FileCacheDataSource(context, null, topicCachePath+account.uid, true, 2);
		// The file is looked up under the app cache dir; when it is missing, the method returns
		// null rather than an empty pair.
		File topicCacheFile = new File(context.getCacheDir().getAbsolutePath() + topicCachePath+account.uid);
		if(topicCacheFile.exists())
		{
			HotWordList chosen = new HotWordList();
			rtv = new Object[2];
			rtv[0] = null;
			rtv[1] = null;
			
			try 
			{
				hotwords = (HotWordList)topicCacheDataSource.load(null);
			} 
			catch (NetworkException2 e) 
			{
				AppUtils.logError(e);
			} 
			catch (ServerException e) 
			{
				AppUtils.logError(e);
			}
			
			List<MatchResult> matches = new ArrayList<MatchResult>();
			// A failed or empty load gives count 0, so a file that exists but cannot be read
			// yields two empty lists.
			int count = hotwords == null || hotwords.words == null ? 0 : hotwords.words.size();
			if(searchkey == null || searchkey.equals(""))
			{				
				MatchResult matchResult = new MatchResult();
				matchResult.start = -1;
				matchResult.end = -1;
				int chosencount = 0;
				// Walks from the end, where saveTopic appends, so the newest topics come first.
				// Example: 5 topics with pagesize 3 return indices 4, 3 and 2. The cap is checked
				// after each add, so a pagesize of 0 or less still returns one topic.
				for(int i = count - 1; i >= 0; i --)
				{
					matches.add(matchResult);
					chosen.words.add(hotwords.words.get(i));
					chosencount ++;
					if(chosencount >= pagesize)
					{
						break;
					}
				}			
			}
			else
			{
				int chosencount = 0;
				// With a key, only matching topics count toward pagesize, so the scan may pass
				// over many older topics that do not match.
				for(int i = count - 1; i >= 0; i --)
				{
					MatchResult match = PinyinMatcher.getInstance(context).match(hotwords.words.get(i).word, searchkey);
					if(match.start != -1 && match.end != -1)
					{
						matches.add(match);
						chosen.words.add(hotwords.words.get(i));
						chosencount ++;
						if(chosencount >= pagesize)
						{
							break;
						}
					}
				}
			}
		
			rtv[0] = chosen;
			rtv[1] = matches;
		}
		
		return rtv;
	}

	public boolean saveTopic(Context context, AccountInfo account, HotWord word)
	{
		HotWordList hotwords = null;
		FileCacheDataSource topicCacheDataSource = new FileCacheDataSource(context, null, topicCachePath+account.uid, true, 2);
		File topicCacheFile = new File(context.getCacheDir().getAbsolutePath() + topicCachePath+account.uid);
		int count = 0;
		
		if(topicCacheFile.exists())
		{
			try 
			{
				hotwords = (HotWordList)topicCacheDataSource.load(null);
			} 
			catch (NetworkException2 e) 
			{
				e.printStackTrace();
			} 
			catch (ServerException e) 
			{
				e.printStackTrace();
			}
			
			if(hotwords == null)
			{
				hotwords = new HotWordList();
				topicCacheFile.delete();
			}
			
			// count is the size before any duplicate is removed.
			count = hotwords.words.size();
		}
		else
		{
			hotwords = new HotWordList();
		}
		
		if(count != 0)
		{
			//除去重复的元素
			for(int i = 0; i < count; i ++)
			{
				// Only the first entry with the same word is removed, so a reused topic moves to
				// the end instead of appearing twice.
				if(word.word.equals(hotwords.words.get(i).word))
				{
					hotwords.words.remove(i);
					break;
				}
			}
		}		
		
		// Eviction is tested after duplicate removal. With 100 topics and a new word, index 0 goes
		// and the size stays 100. With 100 topics and a repeated word, only the duplicate is
		// removed.
		if(hotwords.words.size() >= maxCacheSize)
		{
			hotwords.words.remove(0);
		}
		
		hotwords.words.add(word);
		
		DataParams saveParams = new DataParams();
		saveParams.put("filecachedatasourceobject", hotwords);		
		return topicCacheDataSource.saveFromContext(saveParams);		
	}

}
