/*
 * Loads, checks, reads and saves one contact list per user in a cache file named from the user's
 * uid and CACHE_NAME. Each method wraps a new ContactDataSource in a new FileCacheDataSource, so
 * the only state the methods share is the file name they all build the same way.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.ContactDataSource;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ContactList;
import com.sina.hongweibo.model.PageInfo;

public class ContactCache {
	/**
	 * Every method appends this to the uid, so changing it points all four methods at a different
	 * file and earlier caches are no longer found.
	 */
	public static  String CACHE_NAME = "contact_cache";

	public ContactList loadContacts(Context context, AccountInfo user,
			PageInfo pageInfo, String cursor) {
		// For a uid of "123" this gives "/123_contact_cache"; all four methods must build the same
		// name to reach the same file.
		String fileName = "/" + user.uid + "_" + CACHE_NAME;
		DataParams params = new DataParams();
		params.put("contactcontext", context);
		params.put("contactuser", user);
		params.put("contactaccesscode", pageInfo);
		params.put("extparam", cursor);

		ContactDataSource ds = new ContactDataSource();
		FileCacheDataSource fileCacheDataSource = new FileCacheDataSource(
				context, ds, fileName, false, 2);
		return (ContactList) fileCacheDataSource.load(params);
	}

	public boolean hasContactCache(Context context, AccountInfo user) {
		String fileName = "/" + user.uid + "_" + CACHE_NAME;
		ContactDataSource ds = new ContactDataSource();
		// This constructor takes no load flag; the object is built only to ask whether the file
		// exists, and nothing is fetched.
		return new FileCacheDataSource(context, ds, fileName, 2).isCached();
	}

	public ContactList loadContactCache(Context context, AccountInfo user) {
		String fileName = "/" + user.uid + "_" + CACHE_NAME;
		DataParams params = new DataParams();
		ContactDataSource ds = new ContactDataSource();
		FileCacheDataSource fileCacheDataSource = new FileCacheDataSource(
				context, ds, fileName, 2);
		// Reads the cached object without calling ContactDataSource; the cast assumes the file
		// holds a ContactList.
		return (ContactList) fileCacheDataSource.loadCachedObject();
	}

	public void saveContactCache(Context context, AccountInfo user,
			ContactList contactList) {
		String fileName = "/" + user.uid + "_" + CACHE_NAME;
		DataParams params = new DataParams();
		ContactDataSource ds = new ContactDataSource();
		FileCacheDataSource fileCacheDataSource = new FileCacheDataSource(
				context, ds, fileName, 2);
		// Writes to the same file that loadContactCache reads and hasContactCache checks.
		fileCacheDataSource.saveObject(contactList);
	}
}
