/*
 * Dialog button handler that finishes the EditActivity on any button. It sets no result, so any
 * result set earlier still applies.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class EditFinishListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    EditFinishListener(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
