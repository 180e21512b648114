/*
 * Click listener that makes the SquareActivity open its search result with an empty query string.
 */
package com.sina.hongweibo;

import android.view.View;

class SquareRefreshClickListener implements View.OnClickListener {
    final SquareActivity activity;

    SquareRefreshClickListener(SquareActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.openSearchResult("");
    }
}
