/*
 * Leaves the active search mode on an action. Topic search is checked first, so when both are
 * active only topic search exits on this call.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.view.ActionCallback;

class EditPanelListener implements ActionCallback {
    final EditActivity activity;

    EditPanelListener(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onAction() {
        if (activity.topicHelper.searchActive)
            activity.topicHelper.exitSearchMode();
        else if (activity.mentionHelper.searchActive)
            activity.mentionHelper.exitSearchMode();

    }
}
