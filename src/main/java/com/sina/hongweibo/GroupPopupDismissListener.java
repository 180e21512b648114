/*
 * When the popup window it is registered on closes, asks the home list activity to refresh its
 * title.
 */
package com.sina.hongweibo;

import android.widget.PopupWindow;

class GroupPopupDismissListener implements PopupWindow.OnDismissListener {
    final HomeListBaseActivity activity;

    GroupPopupDismissListener(HomeListBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        this.activity.refreshTitle();
    }
}
