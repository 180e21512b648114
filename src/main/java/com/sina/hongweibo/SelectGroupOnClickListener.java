/*
 * Any click on the view it is attached to opens the activity's add-group dialog through
 * showAddGroupDialog.
 */
package com.sina.hongweibo;

import android.view.View;

class SelectGroupOnClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        activity.showAddGroupDialog();
    }

    final SelectGroupActivity activity;

    SelectGroupOnClickListener(SelectGroupActivity selectgroupactivity)
    {
        activity = selectgroupactivity;
    }
}
