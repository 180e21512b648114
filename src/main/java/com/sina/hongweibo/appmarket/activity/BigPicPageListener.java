/*
 * Reacts to page selection in the big-picture pager by briefly hiding and reshowing the selected
 * page's container and refreshing the activity's indicator.
 */
package com.sina.hongweibo.appmarket.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class BigPicPageListener implements ViewPager.OnPageChangeListener {

    final BigPicActivity activity;

    BigPicPageListener(BigPicActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes activity.pageViews, and each page view's tag must hold its
        // BigPicViewHolder or the cast fails.
        View v = activity.pageViews.get(position);
        BigPicViewHolder holder = (BigPicViewHolder) v.getTag();
        // Only a visible container is cycled through GONE and back to VISIBLE, so a page whose
        // image already loaded is left alone.
        if(holder.container.getVisibility() == View.VISIBLE){
            holder.container.setVisibility(View.GONE);
            holder.container.refreshDrawableState();
            holder.container.setVisibility(View.VISIBLE);
            activity.indicator.refresh();
        }
    }

}
