/*
 * Negative-button handler for the save confirmation dialog. It does nothing, so the entered values
 * are not saved.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class ProjectModeCancelListener implements DialogInterface.OnClickListener {

    final ProjectModeSaveListener parent;

    ProjectModeCancelListener(ProjectModeSaveListener listener) {
        parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
