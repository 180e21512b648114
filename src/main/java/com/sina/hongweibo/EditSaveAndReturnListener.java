/*
 * Builds an entity from the trimmed editor text with buildEntity(1000, "", text) and passes it to
 * deleteDraft. The activity then finishes with RESULT_OK, and the caller receives
 * need_update_draftbox set to true.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.content.Intent;

import com.sina.hongweibo.model.NotificationItem;

class EditSaveAndReturnListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    EditSaveAndReturnListener(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        String tStr  = activity.contentEditor.getText().toString().trim();
        NotificationItem notificationitem = activity.buildEntity(1000, "", tStr);
        activity.deleteDraft(notificationitem);
        activity.setResult(-1, new Intent().putExtra("need_update_draftbox", true));
        activity.finish();
    }
}
