/*
 * Click handler that finishes the project mode activity without saving anything.
 */
package com.sina.hongweibo;

import android.view.View;

class ProjectModeCloseListener implements View.OnClickListener {

    final ProjectModeActivity activity;

    ProjectModeCloseListener(ProjectModeActivity host) {
        activity = host;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
