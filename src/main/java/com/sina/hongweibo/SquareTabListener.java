/*
 * Maps the selected square tab to the activity's searchFlag and then opens the search result: hot
 * gives 0, follow gives 1 and any other text gives 2.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.view.SearchSelectListener;

class SquareTabListener implements SearchSelectListener {
    final SquareActivity activity;

    SquareTabListener(SquareActivity activity) {
        this.activity = activity;
    }

    @Override // com.sina.hongweibo.view.SearchSelectListener
    public void onSelected(int position, String text) {
        // Tabs are matched by their displayed resource strings, so any label that differs from
        // both strings falls to 2.
        if (this.activity.getString(R.string.square_tab_hot).equals(text)) {
            this.activity.searchFlag = 0;
        } else if (this.activity.getString(R.string.square_tab_follow).equals(text)) {
            this.activity.searchFlag = 1;
        } else {
            this.activity.searchFlag = 2;
        }
        this.activity.openSearchResult("");
    }
}
