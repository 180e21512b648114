/*
 * Item selection listener for the home list whose two callbacks are empty, so selection changes
 * have no effect and the activity reference is never read.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

class HomeListSelectionListener implements AdapterView.OnItemSelectedListener {

    final HomeListActivity activity;

    HomeListSelectionListener(HomeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
