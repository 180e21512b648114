/*
 * Drives the periodic ad-list refresh as a request-driven module. Request 2 asks the ad-list
 * manager for request 1 only when the network is up and the loop interval has nearly passed since
 * the last good update. Otherwise it answers at once and runs the local cache work. The reply to
 * request 1 stamps previousUpdate on success, may start the Wi-Fi checker, and runs the cache
 * work. It then posts request 2 again after GET_ADLIST_LOOP_TIME. doAfterUpdate prunes stale cache
 * files, downloads missing ones and asks the popup looper to check for a popup.
 */
package com.sina.popupad;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.service.basicmodule.TQTNetwork;
import com.sina.popupad.service.datamanager.frm.TQTListDataListItem;
import com.sina.popupad.service.frm.TQTModule;
import com.sina.popupad.utility.DataStorageUtility;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;

class GetAdListLoop extends TQTModule {
	public GetAdListLoop(Looper ourLooper, Context tqtService, ModulesManager mm) {
		super(ourLooper, tqtService, mm);
	}

	@Override
	protected void onExecuteRequest(int what, Bundle requestArgsSendToMe) throws Exception {		
		switch (what) {	
			case 2:
				if(AndroidSysAdapter.getEnv().networkAvailible(getContext())) {
					long cur = AndroidSysAdapter.getEnv().systemCurrentMillis();
					// The 500 ms slack lets a delayed rerun that fires slightly early still fetch:
					// with the default 300000 ms interval, any gap of 299500 ms or more passes.
					// previousUpdate starts at 0, so the first check always passes.
					if(cur - previousUpdate >= GlobleAttr.GET_ADLIST_LOOP_TIME - 500) {
						// The break skips the immediate reply; the reply comes from
						// onHandleResponse once the manager answers.
						callNextExecuteRequestInOn(1, null, ((ModulesManager)getModules()).getAdListDataManager());
						break;
					}
				}
				
				// This branch posts no next run; a later request 2 must come from outside, such as
				// the connectivity receiver.
				sendResponseInOn(0, null);
				doAfterUpdate();
				break;
		}
	}
	
	@Override
	public void onHandleResponse(int requestType, int responseCode,
			Bundle responseToRequestSend, Bundle requestArgsSended) 
			throws Exception {
	    switch(requestType) {
	    case 1:
	    	switch(responseCode) {
	    	case 0:
	    		// Only response code 0 records the update time, so after a failure the next
	    		// request 2 tries to fetch again.
	    		previousUpdate = AndroidSysAdapter.getEnv().systemCurrentMillis();
	    		if(AndroidSysAdapter.getEnv().sdAvailible() && AndroidSysAdapter.getEnv().isWifi(getContext())) {
	    			((ModulesManager)getModules()).getWifiChecker().executeRequest(2, null, null);
	    		}
	    		break;
	    	}
	    	
	    	// Runs for every response code of request 1, so the loop is rescheduled after failures
	    	// too.
	    	sendResponseInOn(0, null);
	    	doAfterUpdate();
	    	
	    	((ModulesManager)getModules()).getGetAdListLoop().executeRequestDelayed(2, null, null, GlobleAttr.GET_ADLIST_LOOP_TIME);
	    	break;
	    }
	}
	
	private void doAfterUpdate() {
		AdList list = ((ModulesManager)getModules()).getAdListDataManager().get();
		final HashMap<String, File> usefulFile = new HashMap<String, File>();
		// With no list yet, nothing is pruned or downloaded, but the popup check below still runs.
		if(list != null) {
			final File sdDir = GlobleAttr.getGlobelAttr().getCacheDir();

			for(TQTListDataListItem listItem : list.getAll()) {
				String url = listItem.getAutoDownloadUrl(0);
				if(url != null && url.length() != 0) {
					File sdFile = DataStorageUtility.getLocalFileFromHttpUrl(sdDir, url);
					usefulFile.put(url, sdFile);
				}
				url = listItem.getAutoDownloadUrl(1);
				if(url != null && url.length() != 0) {
					File sdFile = DataStorageUtility.getLocalFileFromHttpUrl(sdDir, url);
					usefulFile.put(url, sdFile);
				}
				url = listItem.getAutoDownloadUrl(2);
				if(url != null && url.length() != 0) {
					File sdFile = DataStorageUtility.getLocalFileFromHttpUrl(sdDir, url);
					usefulFile.put(url, sdFile);
				}
			}
			// Deletes cache files no current ad uses, while keeping .apk and .json files.
			File[] fs = AndroidSysAdapter.getDataStorage().listFiles(sdDir, new FileFilter(){

				@Override
				public boolean accept(File pathname) {
					return !usefulFile.containsValue(pathname) && !pathname.getAbsolutePath().endsWith(".apk") 
							&& !pathname.getAbsolutePath().endsWith(".json");
				}
			});
			if(fs != null) {
				for(File f : fs) {
					AndroidSysAdapter.getDataStorage().deleteFile(f);
				}
			}
		}
		for(String url : usefulFile.keySet()) {
			final File sdFile = usefulFile.get(url);
			// Unlike the broadcast path in the list manager, this path downloads only files not
			// yet on disk.
			if(!AndroidSysAdapter.getDataStorage().exists(sdFile)) {
				Bundle b = TQTNetwork.makeHttpArgs(url, false, sdFile);
				getModules().getTQTDownloadNetwork().executeRequest(0, b, null);
			}
		}

    	((ModulesManager)getModules()).getPopupLooper().checkAndPopup();
	}

	@Override
	public String toString() {
		return "GetAdListLoop";
	}

	private long previousUpdate = 0;
}
