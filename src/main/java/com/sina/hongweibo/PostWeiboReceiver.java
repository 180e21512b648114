/*
 * Forwards the id of a newly posted or forwarded weibo to the activity's handler as message 7.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

class PostWeiboReceiver extends BroadcastReceiver {

	final HomeListActivity activity;

	PostWeiboReceiver(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// Other actions leave mid empty, so nothing is sent for them.
		String mid = "";
		if ("com.sina.hongweibo.action.POST_WEIBO".equals(action)
				|| "com.sina.hongweibo.action.POST_FORWARD".equals(action)) {
			mid = intent.getExtras().getString("mblogid");
		}
		if (!TextUtils.isEmpty(mid)) {
			// Any queued message 7 is dropped before the new one is sent. If two posts arrive
			// before the handler runs, only the later id reaches onWeiboPosted.
			if (activity.messageHandler.hasMessages(7)) {
				activity.messageHandler.removeMessages(7);
			}
			Message msg = new Message();
			msg.what = 7;
			msg.obj = mid;
			activity.messageHandler.sendMessage(msg);
		}
	}

}
