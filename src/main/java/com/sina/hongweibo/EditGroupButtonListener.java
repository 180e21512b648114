/*
 * Click handler that starts EditGroupActivity from the home list activity it was built with; the
 * clicked view is not read.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.view.View;

class EditGroupButtonListener implements View.OnClickListener {
    final HomeListBaseActivity activity;

    EditGroupButtonListener(HomeListBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent editGroup = new Intent(this.activity, EditGroupActivity.class);
        this.activity.startActivity(editGroup);
    }
}
