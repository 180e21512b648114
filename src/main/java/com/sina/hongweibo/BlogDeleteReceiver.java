/*
 * Handles the post-deleted broadcast by removing the matching post from the activity's item list
 * and then asking the activity to redraw.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.model.Mblog;

/**
 * 接收到自己的微博已经被删除的广播后，将此微博从缓存列表中移除
 * 
 */
class BlogDeleteReceiver extends BroadcastReceiver {

	final HomeListActivity activity;

	BlogDeleteReceiver(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.sina.hongweibo.intent.action.BLOG_DELETE".equals(action)) {
			String id = intent.getStringExtra("com.sina.hongweibo.intent.extra.BLOG_ID");
			// The item list is shared, so the search and removal run under the same static lock
			// the activity uses.
			synchronized (HomeListActivity.lock) {
				if (activity.items != null) {
					// The scan runs from the end of the list and stops at the first id match, so
					// at most one entry is removed.
					for (int i = activity.items.size()-1; i >= 0; i--) {
						if (((Mblog) activity.items.get(i)).mblogId.equals(id)) {
							activity.items.remove(i);
							break;
						}
					}
					// Message 1 is sent even when no post matched, as long as the list exists.
					activity.sendResultMessage(1);

				}
			}
		}
	}

}
