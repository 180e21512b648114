/*
 * Handles ViewPager page changes only on selection, telling the activity's pager adapter to show
 * the fragment at the newly selected index; scroll callbacks do nothing.
 */
package com.sina.hongweibo.appmarket.activity;

import android.support.v4.view.ViewPager;

public class HomePagePageChangeListener implements ViewPager.OnPageChangeListener {
    final HomePageActivity activity;
    public HomePagePageChangeListener(HomePageActivity homepageactivity) {
        super();
        this.activity = homepageactivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageSelected(int i) {
        activity.pagerAdapter.showFragment(i);
    }
}
