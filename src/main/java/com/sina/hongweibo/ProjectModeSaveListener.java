/*
 * Copies the three input fields into the activity, trimmed, and asks for confirmation before
 * saving. The values are copied before the dialog appears, so confirming saves them as they were
 * at the click. Cancelling leaves them on the activity but unsaved.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.view.View;

class ProjectModeSaveListener implements View.OnClickListener {

    final ProjectModeActivity activity;

    ProjectModeSaveListener(ProjectModeActivity host) {
        activity = host;
    }

    @Override
    public void onClick(View v) {
        activity.accountValue = activity.tokenInput.getText().toString().trim();
        activity.fromValue = activity.nameInput.getText().toString().trim();
        activity.portValue = activity.portInput.getText().toString().trim();
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.reminder))
                .setMessage(activity.getResources().getString(R.string.modify_project_mode))
                .setPositiveButton(activity.getResources().getString(R.string.ok),
                        new ProjectModeConfirmListener(this))
                .setNegativeButton(activity.getResources().getString(R.string.cancel),
                        new ProjectModeCancelListener(this)).show();
    }

}
