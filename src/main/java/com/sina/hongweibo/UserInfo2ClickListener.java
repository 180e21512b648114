/*
 * Click listener that asks the owning UserInfoActivity2 to run loadFansCount, whatever view was
 * clicked.
 */
package com.sina.hongweibo;

import android.view.View;

class UserInfo2ClickListener
    implements android.view.View.OnClickListener
{

    UserInfo2ClickListener(UserInfoActivity2 userinfoactivity2)
    {
        super();
        owner = userinfoactivity2;
    }

    public void onClick(View view)
    {
        owner.loadFansCount();
    }

    final UserInfoActivity2 owner;
}
