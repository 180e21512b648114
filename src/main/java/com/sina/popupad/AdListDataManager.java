/*
 * Fetches the ad list from the ad server through the inherited list-data framework and keeps the
 * cached ad files in step with it. The super constructor gets the host and path, the cache file
 * name, the AdList.BUILDER parser and the cache directory. The GET query is built from the global
 * attributes, device state, and the uid, GSID and location info that callers set beforehand. The
 * manager also listens locally for its own update action. When that arrives and the network is up,
 * it deletes cache files no current ad uses, keeping .apk and .json files, then queues a download
 * for each ad URL. onDestroy removes that listener.
 */
package com.sina.popupad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.service.basicmodule.TQTNetwork;
import com.sina.popupad.service.datamanager.frm.TQTAbstractListDataManager;
import com.sina.popupad.service.datamanager.frm.TQTListDataListItem;
import com.sina.popupad.utility.DataStorageUtility;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;

class AdListDataManager extends TQTAbstractListDataManager<AdList> {
	private static final String host = "adserver.example";
	private static final String path = "interface/win/winad.php";
	public static final String SDK_VERSION = "1";
	public static final String PLATFORM = "android";
	/**
	 * Of the four broadcast actions handed to the super constructor, only the update action is
	 * non-null, and it is the only one the receiver below is registered for.
	 */
	public static final String dataStartUpdatingBCIntentAction = null;
	public static final String dataUpdateBCIntentAction = "com.sina.popupad.INTENT_BC_ADLIST_UPDATE";
	public static final String dataNotChangedBCIntentAction = null;
	public static final String dataUpdateFailedBCIntentAction = null;

	public AdListDataManager(Looper ourLooper, Context tqtService, ModulesManager mm) throws Exception {
		super(1, host, path, ourLooper, tqtService, dataStartUpdatingBCIntentAction, dataUpdateBCIntentAction,
				dataNotChangedBCIntentAction, dataUpdateFailedBCIntentAction, "com.sina.popupad.ads.json",AdList.BUILDER, false, false, mm, GlobleAttr.getGlobelAttr().getCacheDir());
		
		// mBr is a field initializer, so it is already assigned once super() returns and this body
		// runs.
		IntentFilter filter = new IntentFilter();
		filter.addAction(dataUpdateBCIntentAction);
		AndroidSysAdapter.getBroadcastManager().registerLocalBroadcastReciever(tqtService, mBr, filter);
	}
	
	/**
	 * The uid, GSID and location info all stay null until their setters run, and are then sent as
	 * null query values.
	 */
	private String mUid = null;
	public void setOrChangeUsrInfo(String uid) {
		mUid = uid;
	}
	public String getUid() {
		return mUid;
	}
	private String mGSID = null;
	public void setGSID(String gsid) {
		mGSID = gsid;
	}
	private String mInfo = null;
	public void setOrChangeLbsInfo(String info) {
		mInfo = info;
	}

	@Override
	protected void buildNetworkRequestGetArgs(Bundle requestArgsSendToMe, HashMap<String, String> getArgs) {
		// Reading the device ID needs the phone-state permission; without it the platform throws
		// SecurityException and no request arguments are built.
		String uid = ((TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE))
									.getDeviceId();
		
		getArgs.put("aduserid", uid);
		
		getArgs.put("sdkversion", SDK_VERSION);
		
		getArgs.put("posid", GlobleAttr.getGlobelAttr().getPosId());
		
		getArgs.put("ua", GlobleAttr.getGlobelAttr().getUA());
		
		getArgs.put("wm", GlobleAttr.getGlobelAttr().getWM());
		
		getArgs.put("from", GlobleAttr.getGlobelAttr().getFrom()); 
		
		// Sends "5" when the device is on Wi-Fi and "0" otherwise.
		getArgs.put("net", AndroidSysAdapter.getEnv().isWifi(getContext()) ? "5" : "0");
		
		getArgs.put("uid", mUid);
		
		// The size argument is fixed and does not depend on the device screen.
		getArgs.put("size", "460x308");
		
		getArgs.put("platform", PLATFORM);
		
		getArgs.put("info", mInfo);
		
		getArgs.put("dinfo", GlobleAttr.getGlobelAttr().getDInfo());
		
		getArgs.put("gsid", mGSID);
	}
	
	@Override
	protected String getKeyInOnExcuteRequest(Bundle requestArgsSendToMe) {
		// This manager supplies no per-request key, and any call ends in IllegalStateException.
		throw new IllegalStateException();
	}

	@Override
	public String toString() {
		return "AdListDataManager";
	}
	
	private BroadcastReceiver mBr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(dataUpdateBCIntentAction)) {
				AdList list = (AdList)intent.getSerializableExtra("addupdate_obj");
				final File sdDir = GlobleAttr.getGlobelAttr().getCacheDir();
				// With no network nothing is pruned or downloaded; the next update broadcast gets
				// another chance.
				if(AndroidSysAdapter.getEnv().networkAvailible(getContext())) {
					// Maps each ad URL to its local cache file; the map is keyed by URL, so a URL
					// shared by several items yields one download.
					final HashMap<String, File> usefulFile = new HashMap<String, File>();
					for(TQTListDataListItem listItem : list.getAll()) {
						// Only auto-download slots 0, 1 and 2 of each item are looked at.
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

					// Selects the files to delete. For example, with current.jpg still referenced,
					// old.jpg stale and the ads .json cache present, only old.jpg is removed.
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
					} else {
						return;
					}
					
					// Every collected URL is downloaded again, even when its file already exists.
					for(String url : usefulFile.keySet()) {
						File sdFile = usefulFile.get(url);
						Bundle b = TQTNetwork.makeHttpArgs(url, false, sdFile);
						getModules().getTQTDownloadNetwork().executeRequest(0, b, null);
					}
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters after the framework teardown, so the receiver can still fire while
		// super.onDestroy runs.
		AndroidSysAdapter.getBroadcastManager().unregisterLocalBroadcastReciever(getContext(), mBr);
	}
}
