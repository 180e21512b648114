package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.sina.hongweibo.util.Constants;

/**
 * Keeps the message tab in step with remark and skin changes and with the unread counts the
 * Notifier broadcasts: 2 mentions, 1 comments, 3 private messages, 5 notices.
 */
class ReceiveBroadcastListener extends BroadcastReceiver {
	final MessageGroup group;

	ReceiveBroadcastListener(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Constants.actionRemarkChanged.equals(action)) {
			group.remarkEnabled = PreferenceManager.getDefaultSharedPreferences(group).getBoolean("remark", false);
			for (int i = 0; i < group.tabAdapters.length; i++) {
				if (group.tabAdapters[i] != null)
					group.tabAdapters[i].notifyDataSetChanged();
			}
		} else if (Constants.actionSkinChanged.equals(action)) {
			group.applyTheme();
		} else if (Constants.actionAddTabMessageCount.equals(action)) {
			int count = intent.getIntExtra("unread_count", 0);
			switch (intent.getIntExtra("unread_type", 6)) {
			case 2:
				group.baseLayout.tabOne.setmNewMessageCount(count);
				group.headerPanel.setBlogUnreadCount(intent.getIntExtra("unread_at_blog_count", 0));
				group.headerPanel.setCommentUnreadCount(intent.getIntExtra("unread_at_cmt_count", 0));
				break;
			case 1:
				group.baseLayout.tabTwo.setmNewMessageCount(count);
				group.secondHeader.setUnreadCount(count);
				break;
			case 3:
				group.baseLayout.tabThree.setmNewMessageCount(count);
				break;
			case 5:
				group.baseLayout.tabFour.setmNewMessageCount(count);
				break;
			}
		}
	}
}
