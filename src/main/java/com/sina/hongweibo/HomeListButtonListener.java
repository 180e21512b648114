/*
 * On click, asks the home list activity to refresh its list, whether or not the activity already
 * holds items.
 */
package com.sina.hongweibo;

import android.view.View;

class HomeListButtonListener implements View.OnClickListener {
    final HomeListBaseActivity activity;

    HomeListButtonListener(HomeListBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.items != null && activity.items.size() != 0) {
        }
        activity.refreshList();
    }
}
