/*
 * Handles a two-item picture choice for EditActivity. Each item first hides the soft keyboard;
 * item 0 then calls openPicFilter and item 1 calls openPicFilterNoLocation. Other indices are
 * ignored.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class EditSaveChoiceListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    EditSaveChoiceListener(EditActivity editactivity) {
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
        }
    }
}
