/*
 * Positive-button handler for the save confirmation dialog. It saves the settings through the
 * owning save listener's activity, then finishes that activity.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class ProjectModeConfirmListener implements DialogInterface.OnClickListener {

    final ProjectModeSaveListener parent;

    ProjectModeConfirmListener(ProjectModeSaveListener listener) {
        parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.saveSettings();
        parent.activity.finish();
    }

}
