/*
 * Updates MyInfoActivity2's fans badge from broadcasts. An add-count action with unread_type 4
 * shows the badge with unread_count, and a clear action with type 4 clears it. Other types and
 * actions are ignored.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.util.Constants;

class ProfileReceiver extends BroadcastReceiver {

    final MyInfoActivity2 activity;

    ProfileReceiver(MyInfoActivity2 activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Constants.actionAddTabMessageCount.equals(action)) {
            // A missing unread_type reads as 0, so the broadcast is ignored. A missing
            // unread_count shows a count of 0.
            final int type = (int) (intent.hasExtra("unread_type") ? intent.getIntExtra("unread_type", 0) : 0);
            if (type == 4) {
                int count = intent.getIntExtra("unread_count", 0);
                activity.showFansBadge(count);
            }
        } else if (Constants.actionClearTabMessageCount.equals(action)) {
            final int type = intent.getIntExtra("unread_type", 0);
            if (type == 4) {
                activity.clearFansBadge();
            }
        }
    }

}
