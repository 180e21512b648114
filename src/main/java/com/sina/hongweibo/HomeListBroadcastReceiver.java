/*
 * Dispatches home-related broadcasts by action: the new-item count, a nickname change, a remark
 * toggle, a skin change and a system timezone change.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.view.PullDownView;

/**
 * 接收首页相关的广播
 * 
 */
class HomeListBroadcastReceiver extends BroadcastReceiver {

	final HomeListActivity activity;

	HomeListBroadcastReceiver(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Constants.actionHomeNew.equals(action)) {
			// A missing NUM extra yields 0, which sets pendingCount to zero.
			int num = intent.getIntExtra("NUM", 0);
			activity.pendingCount = num;
		} else if (Constants.actionNicknameChanged.equals(action)) {
				String nickname = intent.getStringExtra("nickname");
				// The nickname is replaced and persisted to the cache directory only if an account
				// is loaded and already has a nickname.
				if (AppState.currentConfig != null && AppState.currentConfig.nick != null) {
					AppState.currentConfig.nick = nickname;
					AppUtils.saveAccountInfo(AppState.currentConfig, activity.getCacheDir().getAbsolutePath(),
							activity);
			}
		} else if (Constants.actionRemarkChanged.equals(action)) {
			boolean remarkEnable = intent.getBooleanExtra("isOpenRemark",
					false);
			// The adapter is rebuilt only when the remark setting actually changes, which avoids
			// needless redraws.
			if (remarkEnable != activity.remarkEnabled) {
				activity.remarkEnabled = remarkEnable;
				activity.refreshAdapter();
			}

		} else if (Constants.actionSkinChanged.equals(action)) {
			// The theme is applied before the adapter refresh so that list rows are drawn with the
			// new skin.
			activity.applyTheme();
			activity.refreshAdapter();

		} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			// Timezone changes reset the pull-down view's shared date format, so displayed times
			// use the new zone.
			PullDownView.resetDateFormat();
		}
	}

}
