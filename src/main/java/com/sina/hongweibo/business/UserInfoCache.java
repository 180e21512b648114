/*
 * Backs user suggestion lists from two files. The recent-users file grows at the end and is read
 * newest first. The home-users file is sorted by name key each time it is loaded and is read in
 * that order. Both save paths drop an earlier entry with the same uid and evict index 0 once the
 * list is full, then append. Search and paging go to the network through NetEngineFactory rather
 * than to the files, and key matching runs on each user's uid with PinyinMatcher.
 */
package com.sina.hongweibo.business;

import android.content.Context;
import android.text.TextUtils;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.MatchResult;
import com.sina.hongweibo.util.PinyinMatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Per-account user caches stored in files. A file path is a cache path plus the account's uid.
 * Each list holds at most maxEntries (150) users. Load methods return Object[2] with users at [0]
 * and parallel MatchResults at [1], or null when nothing is cached.
 */
public class UserInfoCache {
	
	public static int maxEntries = 150;
	
	private static String recentCachePath = "/user_info_recent_cache";
	private static String homeCachePath = "/user_info_home_cache";
	/**
	 * A single shared instance, so every sort compares getSortKey values while ignoring case.
	 */
	private static Comparator nameComparator = new UserNameComparator();
	
	public Object[] loadRecentUsers(Context context, AccountInfo account, int pagesize, String searchkey)
	{
		String filename = recentCachePath + account.uid;
		FileCacheDataSource recentUserCacheDataSource = new FileCacheDataSource(context, null, filename, true, 2);
		File cacheFile = new File(context.getCacheDir().getAbsolutePath() + recentCachePath+account.uid);
		// A missing file returns null without touching the data source.
		if(cacheFile.exists())
		{
			XmlInfoList2 users = null;
			XmlInfoList2 chosen = new XmlInfoList2();
			Object results[] = new Object[2];
			results[0] = null;
			results[1] = null;
			
			List matches = new ArrayList();
			try 
			{
				users = (XmlInfoList2)recentUserCacheDataSource.load(null);
			} 
			catch (NetworkException2 e) 
			{
				e.printStackTrace();
			} 
			catch (ServerException e) 
			{
				e.printStackTrace();
			}
			// An empty or unloadable cache also returns null, so callers get the same result as
			// for a missing file.
			if(users == null || users.infos.size() == 0)
			{
				return null;
			}
			
			int size = users.infos.size();
			if(searchkey == null || searchkey.equals(""))
			{
				MatchResult matchResult = new MatchResult();
				matchResult.start = -1;
				matchResult.end = -1;
				int count = 0;
				// Scans from the end, where saveRecentUser appends, so the newest users come
				// first. The cap is tested after each add, so a pagesize of 0 or less still yields
				// one user.
				for(int i = size - 1; i >= 0; i--)
				{
					matches.add(matchResult);
					chosen.infos.add(users.infos.get(i));
					count++;
					if(count >= pagesize)
					{
						break;
					}
				}
			}
			else
			{
				int count = 0;
				for(int i = size - 1; i >= 0; i --)
				{
					// The key is matched against the uid field. Only users with both bounds set
					// are kept, paired by index with their match.
					MatchResult match = PinyinMatcher.getInstance(context).match(users.infos.get(i).uid, searchkey);
					if(match.start != -1 && match.end != -1)
					{
						matches.add(match);
						chosen.infos.add(users.infos.get(i));
						count++;
						if(count >= pagesize)
						{
							break;
						}
					}
				}

			}
			
			results[0] = chosen;
			results[1] = matches;
			return results;
		}
		else
		{
			return null;
		}
	}
	
	private void sortUsers(XmlInfoList2 users)
	{
		if(users != null && users.infos != null && users.infos.size() > 0)
		{
			Collections.sort(users.infos, nameComparator);
		}
	}
	
	public Object[] loadHomeUsers(Context context, AccountInfo account, int pagesize, String searchkey)
	{
		String namePrefix = homeCachePath + account.uid;
		FileCacheDataSource homeUserCacheDataSource = new FileCacheDataSource(context, null, namePrefix, true, 2);
		File cacheFile = new File(context.getCacheDir().getAbsolutePath() + homeCachePath+account.uid);
		if(cacheFile.exists())
		{
			XmlInfoList2 users = null;
			XmlInfoList2 chosen = new XmlInfoList2();
			Object results[] = new Object[2];
			results[0] = null;
			results[1] = null;
			
			List matches = new ArrayList();
			try 
			{
				users = (XmlInfoList2)homeUserCacheDataSource.load(null);
				// The loaded list is sorted in place before filtering; nothing here writes the
				// sorted order back to the file.
				sortUsers(users);
			} 
			catch (NetworkException2 e) 
			{
				e.printStackTrace();
			} 
			catch (ServerException e) 
			{
				e.printStackTrace();
			}
			
			if(users == null || users.infos.size() == 0)
			{
				return null;
			}
			
			int size = users.infos.size();
			
			if(searchkey == null || searchkey.equals(""))
			{				
				MatchResult matchResult = new MatchResult();
				matchResult.start = -1;
				matchResult.end = -1;
				int count = 0;
				// Reads from the start, so results follow name-key order: pagesize 2 over users
				// sorted as A, B, C gives A and B.
				for(int i = 0; i < size; i ++)
				{
					matches.add(matchResult);
					chosen.infos.add(users.infos.get(i));
					count++;
					if(count >= pagesize)
					{
						break;
					}
				}			
			}
			else
			{
				int count = 0;
				for(int i = 0; i < size; i ++)
				{
					MatchResult match = PinyinMatcher.getInstance(context).match(users.infos.get(i).uid, searchkey);
					if(match.start != -1 && match.end != -1)
					{
						matches.add(match);
						chosen.infos.add(users.infos.get(i));
						count++;
						if(count >= pagesize)
						{
							break;
						}
					}
				}
			}
			
			results[0] = chosen;
			results[1] = matches;
			return results;
		}
		else
		{
			return null;
		}
	}
	
	public UserInfo findUser(Context context, AccountInfo account, String screenname, String uid)
	{
		// At least one of screen name or uid must be non-empty; otherwise no file is read.
		if(TextUtils.isEmpty(screenname) && TextUtils.isEmpty(uid))
		{
			return null;
		}
		
		String namePrefix = homeCachePath + account.uid;
		FileCacheDataSource homeUserCacheDataSource = new FileCacheDataSource(context, null, namePrefix, true, 2);
		File cacheFile = new File(context.getCacheDir().getAbsolutePath() + homeCachePath+account.uid);
		if(!cacheFile.exists())
		{
			return null;
		}
		
		XmlInfoList2 users = null;
		try 
		{
			users = (XmlInfoList2)homeUserCacheDataSource.load(null);
		} 
		catch (NetworkException2 e) 
		{
			AppUtils.logError(e);
		} 
		catch (ServerException e) 
		{
			AppUtils.logError(e);
		}
		catch(NetworkException e)
		{
			// This method also catches NetworkException and logs every failure through AppUtils,
			// unlike the other loaders here, which print stack traces.
			AppUtils.logError(e);
		}
		
		if(users == null || users.infos.size() == 0)
		{
			return null;
		}
		
		Iterator iterator = users.infos.iterator();
		do
		{
			if(!iterator.hasNext())
			{
				return null;
			}
			UserInfo info = (UserInfo)iterator.next();
			// Each entry is tested on screen name first, then on uid, and the first entry matching
			// either is returned. With screen name y and uid 1, an earlier entry with uid 1 wins
			// over a later entry named y.
			if(screenname != null && screenname.equals(info.screenName))
			{
				return info;
			}
			if(uid == null || !uid.equals(info.uid))
			{
				continue;
			}
			
			return info;
		}while(true);
	}
	
	public Object[] searchUsers(Context context, AccountInfo account, String searchkey)
	{
		// Searches the server, not the cache files.
		XmlInfoList2 fetched = NetEngineFactory.getInstance(context).searchUsers(account, searchkey);
		XmlInfoList2 chosen = new XmlInfoList2();
		Object results[] = new Object[2];
		results[0] = null;
		results[1] = null;
		List matches = new ArrayList();
		if(fetched == null || fetched.infos.size() == 0)
		{
			// A null or empty server result gives null, and the arrays built above are discarded.
			return null;
		}
		
		int size = fetched.infos.size();		
		
		if(searchkey == null || searchkey.equals(""))
		{
			MatchResult matchResult = new MatchResult();
			matchResult.start = -1;
			matchResult.end = -1;			
			for(int i = 0; i < size; i++)
			{
				matches.add(matchResult);
			}
		}
		else
		{
			MatchResult match;
			// Every fetched user is kept here, even when its match has -1 bounds, unlike the cache
			// loaders, which drop users that do not match.
			for(int i2 = 0; i2 < size; i2++)
			{
				match = PinyinMatcher.getInstance(context).match(fetched.infos.get(i2).uid, searchkey);
				matches.add(match);
				chosen.infos.add(fetched.infos.get(i2));
			}
			fetched = chosen;
		}
		
		results[0] = fetched;
		results[1] = matches;
		return results;
	}
	
	public Object[] loadUsersPage(Context context, AccountInfo account, String keyword, int pageindex, int pagesize)
	{
		XmlInfoList2 loaded = NetEngineFactory.getInstance(context).searchUsers(account, keyword, pageindex, pagesize);
		Object results[] = { null, null };
		if(loaded == null || loaded.infos.size() == 0)
		{
			return null;
		}
		else
		{
			// This layout differs from the other loaders: [0] holds the server's total count and
			// [1] the raw user list, with no match results.
			results[0] = loaded.count;
			results[1] = loaded.infos;
			return results;
		}
	}

	
	public boolean saveRecentUser(Context context, AccountInfo account, UserInfo userinfo)
	{
		XmlInfoList2 users = null;
		
		FileCacheDataSource recentUserCacheDataSource = new FileCacheDataSource(context, null, recentCachePath+account.uid, true, 2);
		File cacheFile = new File(context.getCacheDir().getAbsolutePath() + recentCachePath+account.uid);
		int count = 0;	
		if(cacheFile.exists())
		{
			try 
			{
				users = (XmlInfoList2)recentUserCacheDataSource.load(null);
			} 
			catch (NetworkException2 e)
			{
				e.printStackTrace();
			} 
			catch (ServerException e) 
			{
				e.printStackTrace();
			}
			
			// An unloadable file is deleted and count stays 0, so the duplicate scan below is
			// skipped and the fresh list overwrites the file.
			if(users == null)
			{
				users = new XmlInfoList2();
				cacheFile.delete();
			}
			else
			{
				count = users.infos.size();
			}
		}
		else
		{
			users = new XmlInfoList2();
		}
		
		
		
		if(count != 0)
		{
			//除去重复的元素
			for(int i = 0; i < count; i ++)
			{
				// Only the first entry with the same uid is removed, so a returning user moves to
				// the end as the newest.
				if(userinfo.uid.equals(users.infos.get(i).uid))
				{
					users.infos.remove(i);
					break;
				}
			}
		}
		
		// Tested after duplicate removal. 150 users plus a new uid evicts index 0 and stays at
		// 150, while 150 users plus a repeated uid evicts nothing.
		if(users.infos.size() >= maxEntries)
		{
			users.infos.remove(0);
		}
		
		users.infos.add(userinfo);
		
		
		DataParams saveParams = new DataParams();
		saveParams.put("filecachedatasourceobject", users);		
		return recentUserCacheDataSource.saveFromContext(saveParams);		
	}
	
	/**
	 * Synchronized on the instance, as saveHomeUsers is, so on one instance the two cannot
	 * interleave their read-modify-write of the home file. saveRecentUser has no such lock.
	 */
	public synchronized boolean saveHomeUser(Context context, AccountInfo account, UserInfo userinfo)
	{
		XmlInfoList2 userinfolist = null;
		int count = 0;
		
		FileCacheDataSource homeUserCacheDataSource = new FileCacheDataSource(context, null, homeCachePath+account.uid, true, 2);
		File cacheFile = new File(context.getCacheDir().getAbsolutePath() + homeCachePath+account.uid);
		if(cacheFile.exists())
		{			
			try 
			{
				userinfolist = (XmlInfoList2)homeUserCacheDataSource.load(null);
				if(userinfolist != null)
				{
					count = userinfolist.infos.size();
				}
			}
			catch (NetworkException2 e) 
			{
				e.printStackTrace();
			} 
			catch (ServerException e) 
			{
				e.printStackTrace();
			}
			
			if(userinfolist == null)
			{
				userinfolist = new XmlInfoList2();
				cacheFile.delete();
			}
		}
		else
		{
			userinfolist = new XmlInfoList2();
		}
		
		if(count != 0)
		{
			// These null checks run only when the loaded list is non-empty.
			if(userinfo == null)
			{
				return false;
			}
			
			if(userinfo.uid == null)
			{
				return false;
			}
			//除去重复的元素
			for(int i = 0; i < count; i ++)
			{
				if(userinfo.uid.equals(userinfolist.infos.get(i).uid))
				{
					userinfolist.infos.remove(i);
					break;
				}
			}
		}
		
		
		// As in the recent list, the cap removes index 0 of the list as loaded here, then the new
		// user is appended.
		if(userinfolist.infos.size() >= maxEntries)
		{
			userinfolist.infos.remove(0);
		}
		
		userinfo.getSortKey();
		userinfolist.infos.add(userinfo);
		
		DataParams saveParams = new DataParams();
		saveParams.put("filecachedatasourceobject", userinfolist);		
		return homeUserCacheDataSource.saveFromContext(saveParams);
	}
	
	/**
	 * Adds only users with a non-empty uid that are not already cached, and keeps existing entries
	 * as they are. Returns false without an account uid.
	 */
	public synchronized boolean saveHomeUsers(Context context, AccountInfo account, XmlInfoList2 userlistTemp)
	{
		if(account == null || TextUtils.isEmpty(account.uid))
		{
			return false;
		}
		
		FileCacheDataSource homeUserCacheDataSource = new FileCacheDataSource(context, null, homeCachePath+account.uid, true, 2);
		// Loaded through loadCachedObject, and no exceptions are caught here, unlike the other
		// load paths in this class.
		XmlInfoList2 users = (XmlInfoList2)homeUserCacheDataSource.loadCachedObject();
		if(users == null)
		{
			users = new XmlInfoList2();
		}
		
		boolean bExited;
		for(Iterator iterator1 = userlistTemp.infos.iterator(); iterator1.hasNext();)
		{
			UserInfo user = (UserInfo)iterator1.next();
			// Users with an empty uid are skipped. A uid repeated within userlistTemp is added
			// only once, because the first copy is already in users when the second is checked.
			if(!TextUtils.isEmpty(user.uid))
			{
				// bExited stays true only when no cached user has this uid, and the user is then
				// appended.
				bExited = true;
				for(Iterator iterator2 = users.infos.iterator(); iterator2.hasNext();)
				{
					UserInfo existedUser = (UserInfo)iterator2.next();
					if(user.uid.equals(existedUser.uid))
					{
						bExited = false;
						break;
					}
				}

				if(bExited)
				{
					// The cap is checked for each added user: 150 cached users plus 3 new ones
					// evict the first three and leave 150.
					if(users.infos.size() >= maxEntries) {
						users.infos.remove(0);
					}
					user.getSortKey();
					users.infos.add(user);
				}
			}
		}
        
		DataParams dataparam = new DataParams();
		dataparam.put("filecachedatasourceobject", users);
		return homeUserCacheDataSource.saveFromContext(dataparam);
	}
	

}
