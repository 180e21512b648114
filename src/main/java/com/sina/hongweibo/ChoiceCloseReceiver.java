/*
 * Finishes its ChoiceActivity when a broadcast with the action "action.close.choiceactivity"
 * arrives. Any other action is ignored.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChoiceCloseReceiver extends BroadcastReceiver
{
	final ChoiceActivity activity;

	ChoiceCloseReceiver(ChoiceActivity activity)
	{
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent)
	{
		if ("action.close.choiceactivity".equals(intent.getAction()))
			activity.finish();
	}
}
