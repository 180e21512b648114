/*
 * Dialog key listener that consumes the search key, so pressing it does nothing while the dialog
 * is shown. Every other key returns false and gets the default handling.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RemindSettingsKeyListener implements DialogInterface.OnKeyListener {

    final RemindSettingsActivity activity;

    RemindSettingsKeyListener(RemindSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 屏蔽搜索键
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }

}
