/*
 * Fetches version info off the main thread and hands it to the owning RemindNotifier on the main
 * thread. Any exception in the fetch is logged and becomes VersionInfo.EMPTY, which
 * applyUpgradeInfo ignores just like null, so a failed check posts nothing.
 */
package com.sina.hongweibo.business;

import android.os.AsyncTask;

import com.sina.hongweibo.model.VersionInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class UpgradeCheckTask extends AsyncTask<Void, Void, VersionInfo> {
	final RemindNotifier owner;

	UpgradeCheckTask(RemindNotifier paramRemindNotifier) {
		this.owner = paramRemindNotifier;
	}

	@Override
	protected VersionInfo doInBackground(Void[] paramArrayOfVoid) {
		return fetchUpgradeInfo(paramArrayOfVoid);
	}

	@Override
	protected void onPostExecute(VersionInfo paramVersionInfo) {
		applyUpgradeInfo(paramVersionInfo);
	}

	protected VersionInfo fetchUpgradeInfo(Void[] paramArrayOfVoid) {
		try {
			VersionInfo localVersionInfo = NetEngineFactory.getInstance(
					this.owner.context).fetchVersionInfoForced();
			return localVersionInfo;
		} catch (Exception localException) {
			AppUtils.logError(localException);
		}
		return VersionInfo.EMPTY;
	}

	protected void applyUpgradeInfo(VersionInfo paramVersionInfo) {
		if (paramVersionInfo != null && paramVersionInfo != VersionInfo.EMPTY)
		{
			this.owner.notifyUpgradeIfNeeded(paramVersionInfo.version,
					paramVersionInfo.url);
		}
	}

}
