/*
 * On the dialog button, reads the text typed into groupNameInput, trims surrounding whitespace and
 * passes the result to addGroup. An input of only spaces arrives as an empty string.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class SelectGroupSearchListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        String name = activity.groupNameInput.getText().toString().trim();
        activity.addGroup(name);
    }

    final SelectGroupActivity activity;

    SelectGroupSearchListener(SelectGroupActivity selectgroupactivity)
    {
        activity = selectgroupactivity;
    }
}
