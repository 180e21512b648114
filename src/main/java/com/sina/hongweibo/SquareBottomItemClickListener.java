/*
 * Row click handler that opens LookAroundListActivity for the first three rows. Each row sets the
 * static MainTabActivity.currentTabIndex and the intent's mode extra to the same number; other
 * positions start nothing.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SquareBottomItemClickListener implements AdapterView.OnItemClickListener {

    final RegisterSquareActivity activity;

    SquareBottomItemClickListener(RegisterSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(
                activity, LookAroundListActivity.class);
        // Position 0 uses 8, 1 uses 7 and 2 uses 16. The static index and the extra always carry
        // the same number, so changing only one of them makes the two disagree.
        switch (position) {
            case 0:
                // The static index is set before the activity starts and stays set after this
                // screen resumes.
                MainTabActivity.currentTabIndex = 8;
                intent.putExtra("mode", 8);
                activity.startActivity(intent);
                break;
            case 1:
                MainTabActivity.currentTabIndex = 7;
                intent.putExtra("mode", 7);
                activity.startActivity(intent);
                break;
            case 2:
                MainTabActivity.currentTabIndex = 16;
                intent.putExtra("mode", 16);
                activity.startActivity(intent);
                break;
        }
    }
}
