/*
 * Click listener that moves the TitlePageIndicator's view pager to the page index given at
 * construction, binding one tab view to one page.
 */
package com.sina.hongweibo.appmarket.widget;

import android.view.View;

public class TabClickListener implements View.OnClickListener 
{
    final TitlePageIndicator indicator;
    
    private int page = 0;
    
    public TabClickListener(TitlePageIndicator indicator, int page) 
    {
        this.indicator = indicator;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        indicator.viewPager.setCurrentItem(page);
    }
}
