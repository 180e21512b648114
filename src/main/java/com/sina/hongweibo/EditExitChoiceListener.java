/*
 * Handles the picture options list of EditActivity. Items 0 and 1 first hide the soft keyboard,
 * then call openPicFilter or openPicFilterNoLocation; item 2 calls clearImage. Any other index
 * does nothing.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class EditExitChoiceListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    EditExitChoiceListener(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        switch(i) {
        case 0:
        	activity.toggleSoftInput(false);
        	activity.openPicFilter();
            break;
        case 1:
        	activity.toggleSoftInput(false);
        	activity.openPicFilterNoLocation();
            break;
        case 2:
            activity.clearImage();
            break;
        }
    }
}
