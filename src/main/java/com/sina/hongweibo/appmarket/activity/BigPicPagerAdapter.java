/*
 * Serves the page views kept in activity.pageViews to a ViewPager. instantiateItem adds the view
 * at a position and returns that same view as its key, which is why isViewFromObject can compare
 * by identity. destroyItem removes the view at the position again.
 */
package com.sina.hongweibo.appmarket.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class BigPicPagerAdapter extends PagerAdapter {

    final BigPicActivity activity;
    BigPicPagerAdapter(BigPicActivity activity){
        this.activity = activity;
    }
    
    @Override
    public int getCount() {
        // An unset view list counts as zero pages instead of failing.
        if (activity.pageViews != null) {
            return activity.pageViews.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        ((ViewPager) container).removeView(activity.pageViews.get(position));
    }

    /**
     * These three overrides only defer to PagerAdapter.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(activity.pageViews.get(position));
        return activity.pageViews.get(position);
    }


}
