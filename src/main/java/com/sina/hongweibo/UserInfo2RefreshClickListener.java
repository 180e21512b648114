/*
 * Click listener that calls the owning UserInfoActivity2's startAddTask and ignores which view was
 * clicked.
 */
package com.sina.hongweibo;

import android.view.View;

class UserInfo2RefreshClickListener
    implements android.view.View.OnClickListener
{

    UserInfo2RefreshClickListener(UserInfoActivity2 userinfoactivity2)
    {
        super();
        owner = userinfoactivity2;
    }

    public void onClick(View view)
    {
        owner.startAddTask();
    }

    final UserInfoActivity2 owner;
}
