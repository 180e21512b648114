/*
 * Dialog click handler that opens SkinListActivity with the boolean extra update set to true,
 * whichever button was pressed, since which is not read.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.content.Intent;

class SkinListClickListener implements DialogInterface.OnClickListener {
    final HomeListBaseActivity activity;

    SkinListClickListener(HomeListBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent takePhoto = new Intent();
        takePhoto.setClass(this.activity, SkinListActivity.class);
        takePhoto.putExtra("update", true);
        this.activity.startActivity(takePhoto);
    }
}
