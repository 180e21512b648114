/*
 * Turns the market's own broadcasts about package changes and download progress into three
 * abstract callbacks that a screen implements. A subclass is built with a context and, optionally,
 * a TitleBar. register then attaches it to an activity for the six actions listed below. onReceive
 * reads the action and extras, maps them to numeric state codes, and calls onDownloadStateChanged,
 * onDownloadFinished or onPackageStateChanged. The context is used only to open the download
 * database when a removal needs the app's stored sort index.
 */
package com.sina.hongweibo.appmarket.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.widget.TitleBar;

public abstract class AppListReceiver extends
		BroadcastReceiver {

	/**
	 * Read only in onReceive for update type 105, to build an AppDownloadInfoDBManager.
	 */
	private Context appContext;
	/**
	 * Stays null when the one-argument constructor is used, which is why onReceive checks it
	 * before clearing a badge.
	 */
	private TitleBar titleBar;

	public AppListReceiver(Context context, TitleBar titleBar) {
		this.appContext = context;
		this.titleBar = titleBar;
	}

	public AppListReceiver(Context context) {
		this.appContext = context;
	}

	public void register(Activity activity) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com_sina_appmarket_date_chanaged"); //数据变化
		intentFilter
				.addAction("action_broadcast_download_start"); // 开始下载
		intentFilter
				.addAction("action_broadcast_download_finish"); // 下载完成
		intentFilter
				.addAction("action_broadcast_download_failed"); // 下载失败
		intentFilter
				.addAction("action_broadcast_download_paused"); // 暂停
		intentFilter
				.addAction("action_broadcast_download_stoped"); // 停止 
		
		// From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// limits it to broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(this, intentFilter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 and null mean "not supplied"; the data-change branch returns early when neither an id
		// nor a package name arrives.
		int appId = -1;
		String packageName = null;
		int dataChangeType = -1;
		String packageFilePath = null;
		String downloadUrl = null;
		
		String action = intent.getAction();

		LogUtil.debug("AppListReceiver", getClass().getName() + " onReceive action:" + action);
		if(titleBar != null) {
			titleBar.hideBadge(action);
		}

		if ("com_sina_appmarket_date_chanaged"
				.equals(action)) { // 软件发生变化
			// 如果是应用更新发生了变化,参数appId为应用的Id
			appId = intent
					.getIntExtra(
							"com_sina_appmarket_appmarket_app_id",
							-1);
			dataChangeType = intent.getIntExtra(
							"com_sina_appmarket_appmarket_update_type",
							-1);
			
			LogUtil.debug("AppListReceiver", getClass().getName() + "changed data type:" + dataChangeType);
			packageName = intent.getStringExtra("com_sina_appmarket_appmarket_package_name");
			if(appId == -1 && packageName == null) {
				return;
			}
			// 7 is what types 100, 102 and 103 report, since their cases leave it untouched;
			// unknown types send -1 instead.
			int status = 7;
			switch (dataChangeType) {
			// Type 104 is what PackageChangedReceiver sends for an install. Without an app id, the
			// package goes to onPackageStateChanged with 6. With an id, 6 is passed on to
			// onDownloadStateChanged.
			case 104:
				if(appId == -1) {
					onPackageStateChanged(packageName, 6);
					return;
				} else {
					status = 6;
				}
				break;
			// Type 105 accompanies a removal. For a known id, the status becomes the sort index
			// stored for that app in the download database, or stays 7 when no row is found.
			case 105:
				if(appId == -1) {
					onPackageStateChanged(packageName, 7);
					return;
				} else {
					AppDownloadInfoDBManager dbManager = new AppDownloadInfoDBManager(appContext);
					AppItem app = dbManager.findByAppId(appId);
					if(app != null) {
						status = app.getSortIndex();
					}
				}
				break;
			case 100:
			case 102:
			case 103:
				break;
			// Type 101 ends here without calling any callback.
			case 101:
				return;
			default:
				status = -1;
				break;
			}
			
			onDownloadStateChanged(appId, status);
			
		} else { // 下载状态变化
			// All other registered actions carry a DownloadInfo under the job key, attached by the
			// NotificationSender download methods.
			DownloadInfo data = (DownloadInfo) intent
					.getSerializableExtra("com_sina_appmarket_downloadjob_key");
			if (data == null || data.getAppId() == -1) {
				return;
			}
			appId = data.getAppId();

			int state = -1;
			
			// A finished download is reported only through onDownloadFinished, with state 5, the
			// file path and the download URL as the fourth argument. The return keeps
			// onDownloadStateChanged from firing as well.
			if ("action_broadcast_download_finish"
					.equals(action)) {
				packageFilePath = data.getFilePath();
				downloadUrl = data.getDownloadUrl();
				state = 5;
				
				onDownloadFinished(appId, state, packageFilePath, downloadUrl);
				return;
				
			} else if ("action_broadcast_download_failed"
					.equals(action)) {
				state = 4;
			} else if ("action_broadcast_download_stoped"
					.equals(action)) {
				state = 3;
			} else if ("action_broadcast_download_paused"
					.equals(action)) {
				state = 9;
			} else if ("action_broadcast_download_start"
					.equals(action)) {
				state = 1;
			}

			// Failed maps to 4, stopped to 3, paused to 9 and started to 1; any other action
			// reaches here with state -1.
			onDownloadStateChanged(appId, state);
		}
	}

	public abstract void onDownloadStateChanged(int sn, int state);

	public abstract void onDownloadFinished(int sn, int state, String filePath,
			String fileName);

	public abstract void onPackageStateChanged(String packageName, int status);
}
