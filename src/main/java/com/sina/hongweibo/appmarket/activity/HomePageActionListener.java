/*
 * Implements ItemStateProvider for HomePageActivity so that every query answers false. isChecked
 * also counts page statistic 20 through the UserStatistics instance for the activity.
 */
package com.sina.hongweibo.appmarket.activity;

import com.sina.hongweibo.appmarket.util.UserStatistics;
import com.sina.hongweibo.appmarket.widget.ItemStateProvider;

class HomePageActionListener implements ItemStateProvider {

    final HomePageActivity activity;

    HomePageActionListener(HomePageActivity homepageactivity) {
        super();
        this.activity = homepageactivity;
    }
    @Override
    public boolean isChecked() {
        UserStatistics.getInstance(activity)
                .incrementPageCount(20);
        return false;
    }
    @Override
    public boolean isEnabled() {
        return false;
    }
    @Override
    public boolean isExpandable() {
        return false;
    }
}
