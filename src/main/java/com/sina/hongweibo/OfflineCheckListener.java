/*
 * Tracks the offline-message checkbox. Each change saves the checked state under
 * key_receive_offline_msg and updates the activity's receiveOffline flag.
 */
package com.sina.hongweibo;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class OfflineCheckListener implements CompoundButton.OnCheckedChangeListener {

    final NavigaterActivity activity;

    final boolean offlineEnabled;

    final SharedPreferences preferences;

    OfflineCheckListener(NavigaterActivity navigatorActivity2,
            boolean offlineEnabled, SharedPreferences preferences) {
        this.activity = navigatorActivity2;
        this.offlineEnabled = offlineEnabled;
        this.preferences = preferences;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is true only when offline receiving was enabled at construction and the box is
        // checked. The saved preference records isChecked alone, whatever offlineEnabled is.
        activity.receiveOffline = offlineEnabled && isChecked;
        preferences.edit().putBoolean("key_receive_offline_msg", isChecked)
                .commit();
    }

}
