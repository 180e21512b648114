/*
 * Click handler for AEditUserInfo that marks the edit confirmed and sets the shared stateHolder
 * state to 0. It calls saveUserInfo only when editMode is 1 or forceSave is set.
 */
package com.sina.hongweibo;

import android.view.View;

class AEditUserInfoClickListener implements View.OnClickListener {
    final AEditUserInfo activity;

    AEditUserInfoClickListener(AEditUserInfo aedituserinfo) {
        super();
        activity = aedituserinfo;
    }

    @Override
    public void onClick(View view) {
        activity.confirmed = true;
        AEditUserInfo.stateHolder.setState(0);
        if (activity.editMode == 1 || activity.forceSave)
            activity.saveUserInfo();
    }
}
