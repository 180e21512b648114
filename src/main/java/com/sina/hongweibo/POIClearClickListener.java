/*
 * Clears the text in the POI search input whenever the attached view is clicked.
 */
package com.sina.hongweibo;

import android.view.View;

class POIClearClickListener implements View.OnClickListener {

    final POIListActivity activity;

    POIClearClickListener(POIListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.searchInput.setText("");
    }

}
