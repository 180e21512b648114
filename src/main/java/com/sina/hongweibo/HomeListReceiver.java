/*
 * Receives broadcasts for the home list activity and acts only on the switch-user action, ignoring
 * every other action. On a switch it selects tab "1" and resets the item list. If the main list
 * has a BaseAdapter, it refreshes that adapter and hides the list. It then clears stored messages
 * through BusinessFacade.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.util.Constants;

class HomeListReceiver extends BroadcastReceiver {

    final HomeListBaseActivity activity;

    HomeListReceiver(HomeListBaseActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Constants.actionSwitchUser.equals(action)) {
            // Tab "1" is the tab selected after a user switch.
            activity.currentTabId = "1";
            activity.resetList(activity.items);
            if (activity.mainList != null) {
                ListAdapter adapter = activity.mainList.getAdapter();
                if (adapter != null && adapter instanceof BaseAdapter) {
                    ((BaseAdapter)adapter).notifyDataSetChanged();
                    // The list is hidden only when a BaseAdapter was found and refreshed.
                    activity.mainList.setVisibility(View.INVISIBLE);
                }
            }
            // 切换用户后，update DB
            BusinessFacade facade = BusinessFacade.getInstance(activity.getApplication());
            // Messages are cleared even when there is no main list or adapter.
            facade.clearMessages();
        }
    }

}
