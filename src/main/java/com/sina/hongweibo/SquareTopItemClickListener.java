/*
 * Row click handler that opens LookAroundListActivity for the first four rows. Each row sets the
 * static MainTabActivity.currentTabIndex and the mode extra to the same number; other positions
 * start nothing.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SquareTopItemClickListener implements AdapterView.OnItemClickListener {

    final RegisterSquareActivity activity;

    SquareTopItemClickListener(RegisterSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, LookAroundListActivity.class);
        // Position 0 uses 13, 1 uses 11, 2 uses 14 and 3 uses 9. The tab index and the extra
        // always match, so change both together.
        switch (position) {
            case 0:
                // The static index is written before startActivity and stays set after this screen
                // resumes.
                MainTabActivity.currentTabIndex = 13;
                intent.putExtra("mode", 13);
                activity.startActivity(intent);
                break;
            case 1:
                MainTabActivity.currentTabIndex = 11;
                intent.putExtra("mode", 11);
                activity.startActivity(intent);
                break;
            case 2:
                MainTabActivity.currentTabIndex = 14;
                intent.putExtra("mode", 14);
                activity.startActivity(intent);
                break;
            case 3:
                MainTabActivity.currentTabIndex = 9;
                intent.putExtra("mode", 9);
                activity.startActivity(intent);
                break;
        }
    }

}
