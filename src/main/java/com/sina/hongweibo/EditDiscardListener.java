/*
 * Dialog button handler that finishes the EditActivity; nothing is saved or deleted in this
 * handler before the activity closes.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class EditDiscardListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    EditDiscardListener(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
