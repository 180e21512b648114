/*
 * Fetches the contact list from the server and applies its remarks through matchRemarks to both
 * the cached nearby list and the stored contacts. Each non-empty result is written back. Data,
 * server and network exceptions are caught and dropped, so a failure ends the run silently and
 * keeps whatever was saved before it.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.Iterator;
import java.util.List;

class ContactsSyncTask implements Runnable {
	final ContactsActivity activity;

	ContactsSyncTask(ContactsActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			// The server list is fetched once and used for both matches below.
			List serverData = NetEngineFactory.getInstance().fetchContacts(AppState.currentConfig).contacts;
			List localData = activity.appCache.getNearbyList(AppState.currentConfig, activity.getApplication());
			List list2 = activity.matchRemarks(localData, serverData);
			if (!list2.isEmpty()) {
				activity.appCache.saveNearby(AppState.currentConfig,	activity.getApplication(), list2);
			}
			
			List serverData2 = AppUtils.loadContacts(AppState.currentConfig, activity.getApplication());
			List localData2 = activity.matchRemarks(serverData2,	serverData);
			if (!localData2.isEmpty()) {
				for (Iterator iterator = localData2.iterator(); iterator.hasNext();) {
					UserEntry userentry = (UserEntry) iterator.next();
					AppUtils.saveContact(AppState.currentConfig, activity.getApplication(), userentry, 12);
				}
			}
		} catch (DataException e) {

		} catch (ServerException e) {

		} catch (NetworkException e) {

		}
	}
}
