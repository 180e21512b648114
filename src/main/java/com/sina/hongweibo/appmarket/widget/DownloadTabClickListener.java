/*
 * Click listener that switches the DownloadTitlePageIndicator's view pager to the page index fixed
 * at construction, binding one tab view to one page.
 */
package com.sina.hongweibo.appmarket.widget;

import android.view.View;

public class DownloadTabClickListener implements View.OnClickListener {

    final DownloadTitlePageIndicator indicator;
    
    private int page = 0;
    
    public DownloadTabClickListener(DownloadTitlePageIndicator indicator, int page) {
        this.indicator = indicator;
        this.page = page;
        
    }

    @Override
    public void onClick(View v) {
        indicator.viewPager.setCurrentItem(page);
    }

}
