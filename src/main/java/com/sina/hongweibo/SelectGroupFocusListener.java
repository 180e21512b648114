/*
 * When the watched view gains focus, sets the soft input mode of the activity's add-group dialog
 * window. Losing focus leaves the mode unchanged.
 */
package com.sina.hongweibo;

import android.view.View;

class SelectGroupFocusListener
    implements android.view.View.OnFocusChangeListener
{

    public void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
            activity.addGroupDialog.getWindow().setSoftInputMode(5);
    }

    final SelectGroupActivity activity;

    SelectGroupFocusListener(SelectGroupActivity selectgroupactivity)
    {
        activity = selectgroupactivity;
    }
}
