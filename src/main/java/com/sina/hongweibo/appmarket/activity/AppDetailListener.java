/*
 * Adapts ItemStateProvider callbacks to AppDetailActivity actions. isChecked counts page statistic
 * 17 and answers false, isEnabled answers false, and isExpandable finishes the activity with its
 * result and answers true.
 */
package com.sina.hongweibo.appmarket.activity;

import com.sina.hongweibo.appmarket.widget.ItemStateProvider;

class AppDetailListener implements ItemStateProvider {
    final AppDetailActivity activity;

    AppDetailListener(AppDetailActivity appdetailactivity) {
        super();
        this.activity = appdetailactivity;
    }

    @Override
    public boolean isChecked() {
        activity.analytics.incrementPageCount(17);
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isExpandable() {
        activity.finishWithResult();
        return true;
    }
}
