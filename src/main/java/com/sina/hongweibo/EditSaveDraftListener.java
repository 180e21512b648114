/*
 * Saves the editor text as a draft and closes the editor. If the activity already has a draft, it
 * shows dialog 1008 instead and stays open.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.model.NotificationItem;

class EditSaveDraftListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    EditSaveDraftListener(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.hasDraft()) {
            activity.showDialog(1008);
        } else {
            // The text is trimmed before saving, so leading and trailing spaces are not kept in
            // the draft.
            String tStr  = activity.contentEditor.getText().toString().trim();
            NotificationItem notificationitem =activity.buildEntity(1000, "", tStr);
            activity.saveDraft(notificationitem);
            activity.finish();
        }
    }
}
