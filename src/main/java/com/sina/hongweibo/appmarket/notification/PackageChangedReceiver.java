/*
 * Handles system package-install and package-removal broadcasts on behalf of the market's records.
 * It looks the package up in the download database and deletes the downloaded package file after
 * an install. It then stores a new state for the app, drops any pending update entry, and
 * rebroadcasts the change through NotificationSender so AppListReceiver subclasses can refresh.
 */
package com.sina.hongweibo.appmarket.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.data.UpdateDao;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.PackageUtil;

import java.io.File;

public class PackageChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.debug("PackageChangedReceiver", "onReceive: " + action);
		// Package broadcasts carry a "package:" URI, so its scheme-specific part is the package
		// name.
		String packageName = intent.getData().getSchemeSpecificPart();
		int appId = -1;
		int state = -1;
		int dataChangeType = -1;
		AppDownloadInfoDBManager dbManager = new AppDownloadInfoDBManager(context);
		appId = dbManager.findAppIdByPackageName(packageName);
		
		if(Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			LogUtil.debug("PackageChangedReceiver", packageName + " is installed");
			// 104 and 6 are the codes AppListReceiver treats as an install.
			dataChangeType = 104;
			state = 6;
			if(appId != -1) {
				String filePath = dbManager.findFilePath(appId);
				if(filePath != null) {
					File file = new File(filePath);
					// Once the app is installed, its downloaded package file is deleted if it
					// still exists.
					if(file.exists()) {
						file.delete();
					}
				}
			}
			PackageUtil.addExtraApp(context, packageName);
		} else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			LogUtil.debug("PackageChangedReceiver", packageName + "is removed");
			// A removal is broadcast as type 105 and stored as state 3.
			dataChangeType = 105;
			state = 3;
			PackageUtil.removeExtraApp(packageName);
		}
		
		LogUtil.debug("PackageChangedReceiver", packageName + " " + appId);
		// Only apps known to the download database get a stored state. For an action that is
		// neither add nor remove, state stays -1 and is written as is.
		if(appId != -1) {
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setAppId(appId);
			downloadInfo.setSortIndex(state);
			
			dbManager.update(downloadInfo);
		}
		
		UpdateDao dao = new UpdateDao(context);
		int sn = dao.getAppIdByPackage(packageName);
		
		LogUtil.debug("PackageChangedReceiver", packageName + " " + sn);
		// Any pending update record for the package is dropped, whether it was added or removed.
		if (sn != -1) {
			dao.deleteUpdate(sn);
		}
		
		// Sent even when appId is -1, in which case AppListReceiver relies on the package name.
		NotificationSender.sendPackageChanged(context, dataChangeType, appId, packageName);
		
	}

}
