package com.sina.popupad;

import android.content.Context;
import android.os.HandlerThread;

import com.sina.popupad.service.ModulesManagerInterface;
import com.sina.popupad.service.TQTLog;
import com.sina.popupad.service.basicmodule.TQTNetwork;

/**
 * The pop-up ad modules: downloads run on their own thread, the list, the loops and the wifi
 * check share another.
 */
class ModulesManager implements ModulesManagerInterface {
	private HandlerThread mNetworkThread;
	private HandlerThread mWorkThread;
	private TQTNetwork mNetwork;
	private AdListDataManager mAdListDataManager;
	private GetAdListLoop mGetAdListLoop;
	private PopupLooper mPopupLooper;
	private WifiChecker mWifiChecker;

	void initInServiceOnCreate(Context context, PopupAD pad) {
		mNetworkThread = new HandlerThread("popupad-network");
		mNetworkThread.start();
		mWorkThread = new HandlerThread("popupad");
		mWorkThread.start();
		mNetwork = new TQTNetwork(mNetworkThread.getLooper(), context, this);
		try {
			mAdListDataManager = new AdListDataManager(mWorkThread.getLooper(), context, this);
		} catch (Exception e) {
			TQTLog.addNormalException(e);
			throw new IllegalStateException(e);
		}
		mGetAdListLoop = new GetAdListLoop(mWorkThread.getLooper(), context, this);
		mPopupLooper = new PopupLooper(mWorkThread.getLooper(), context, this, pad);
		mWifiChecker = new WifiChecker(mWorkThread.getLooper(), context, this);
	}

	public TQTNetwork getTQTDownloadNetwork() {
		return mNetwork;
	}

	AdListDataManager getAdListDataManager() {
		return mAdListDataManager;
	}

	GetAdListLoop getGetAdListLoop() {
		return mGetAdListLoop;
	}

	PopupLooper getPopupLooper() {
		return mPopupLooper;
	}

	WifiChecker getWifiChecker() {
		return mWifiChecker;
	}

	void destroyInstance() {
		mWifiChecker.onDestroy();
		mPopupLooper.onDestroy();
		mGetAdListLoop.onDestroy();
		mAdListDataManager.onDestroy();
		mNetwork.onDestroy();
		mWorkThread.quit();
		mNetworkThread.quit();
	}
}
