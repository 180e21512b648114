/*
 * Click handler that asks an ApplicationsListActivity to load its first page again.
 */
package com.sina.hongweibo.appmarket.activity;

import android.view.View;

class CategoryRetryClickListener implements View.OnClickListener {
    final ApplicationsListActivity activity;

    CategoryRetryClickListener(ApplicationsListActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.loadPage(1);
    }
}
