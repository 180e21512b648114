/*
 * Shows the fragment for a page in DownloadMainActivity's pager adapter whenever that page is
 * selected; scroll callbacks are ignored.
 */
package com.sina.hongweibo.appmarket.activity;

import android.support.v4.view.ViewPager;

public class DownloadPageListener implements ViewPager.OnPageChangeListener {

    final DownloadMainActivity activity;

    public DownloadPageListener(DownloadMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.pagerAdapter.showFragment(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

}
