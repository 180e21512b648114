/*
 * Reports a list item as unchecked, disabled and not expandable, while each isChecked call also
 * records a page count in UserStatistics.
 */
package com.sina.hongweibo.appmarket.activity;

import com.sina.hongweibo.appmarket.util.UserStatistics;
import com.sina.hongweibo.appmarket.widget.ItemStateProvider;

class DownloadActionCallback implements ItemStateProvider{

    final DownloadMainActivity activity;
    
    DownloadActionCallback(DownloadMainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public boolean isChecked() {
        // The count is a side effect of every query, so it grows each time the list asks.
        UserStatistics.getInstance(activity).incrementPageCount(21);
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
