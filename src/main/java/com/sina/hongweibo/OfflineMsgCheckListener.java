/*
 * Checkbox listener for the offline-message setting. It saves the raw checked state under
 * "key_receive_offline_msg" in the given preferences. The activity's receiveOfflineMsg flag is set
 * to true only when the box is checked and the network was available when the listener was built;
 * DialogShareListener reads that flag later.
 */
package com.sina.hongweibo;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class OfflineMsgCheckListener implements CompoundButton.OnCheckedChangeListener {

    final HomeListBaseActivity activity;

    final boolean networkAvailable;

    final SharedPreferences sharedPreferences;

    OfflineMsgCheckListener(HomeListBaseActivity activity,
                                            boolean networkAvailable, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.networkAvailable = networkAvailable;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // networkAvailable is fixed at construction, so an unchecked box or no network at that
        // time gives false.
        activity.receiveOfflineMsg = networkAvailable && isChecked;
        // commit writes the preference synchronously on the calling thread.
        sharedPreferences.edit().
        putBoolean("key_receive_offline_msg", isChecked).commit();
    }

}
