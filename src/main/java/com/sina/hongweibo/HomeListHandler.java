/*
 * Runs activity UI updates on the handler's thread, keyed by message code: 0 and 1 show a load
 * result, 2 starts a server refresh, 3 and 4 show an error or a toast, 6 refreshes the adapter,
 * and 7 handles a newly posted weibo id.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

class HomeListHandler extends Handler {
	final HomeListActivity activity;

	HomeListHandler(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.refreshAdapter();
			// This path passes true to showLoadResult; code 1 passes false, and that flag is the
			// only difference between the two.
			activity.showLoadResult(true);
			if ("1".equals(activity.currentTabId)
					&& !activity.tabChanged) {
				activity.sendBroadcast(new Intent(
						Constants.actionClearTabMessageCount).putExtra(
						"unread_type", 0));
			}
			if (activity.items != null && activity.items.size() != 0) {
				activity.listView.setSelection(0);
			}
			break;

		case 1:
			activity.refreshAdapter();
			activity.showLoadResult(false);
			break;
		case 2:
			// A null obj is passed through as a null tab id.
			String tabId = null;
			if (msg.obj != null) {
				tabId = ( String ) msg.obj;
			}
			activity.mainList.setSelection(0);
			activity.refreshFromServer(tabId);
			break;
		case 3:
			Bundle data = msg.getData();
			// Code 3 carries the keys written by WeiboSendThread; an exception takes priority, and
			// toast_words is shown only when none is present.
			Object error = data.get("key_exception");
			String toastWords = data
					.getString("toast_words");
			if (error != null && error instanceof Throwable) {
				activity.handleError((Throwable) error, activity);
			} else {
				// 显示操作结果
				ToastHelper.showText(activity, toastWords,
						Toast.LENGTH_SHORT);
			}

			break;
		case 4:
		    String errorMsg = msg.getData().getString("ERROR");
		    ToastHelper.showText(activity,
                    errorMsg, Toast.LENGTH_SHORT);
		    break;
		// Code 5 has no case and, like unknown codes, falls to default.
		case 6:
			activity.homeAdapter.refresh();

			break;
		case 7:
			String weiboId = (String) msg.obj;
			activity.onWeiboPosted(weiboId);
			break;

		default:
			break;
		}
	}
}
