/*
 * Broadcast receiver that clears the activity's items when a user switch is announced; every other
 * action is ignored.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.util.Constants;

class ListBaseReceiver extends BroadcastReceiver {

	final ListBaseActivity activity;
	
	ListBaseReceiver(ListBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Calling equals on the constant lets a null action simply fail the match.
		if (Constants.actionSwitchUser.equals(action)) {
			activity.clearList(activity.items);
		}
	}

}
