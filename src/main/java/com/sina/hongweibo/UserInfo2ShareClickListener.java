/*
 * Click listener that passes the owning UserInfoActivity2 and the argument 1 to openSelectedItem,
 * ignoring which view was clicked.
 */
package com.sina.hongweibo;

import android.view.View;

import com.sina.hongweibo.util.WeiboNavigator;

class UserInfo2ShareClickListener
    implements android.view.View.OnClickListener
{

    UserInfo2ShareClickListener(UserInfoActivity2 userinfoactivity2)
    {
        super();
        owner = userinfoactivity2;
    }

    public void onClick(View view)
    {
        WeiboNavigator.openSelectedItem(owner, 1);
    }

    final UserInfoActivity2 owner;
}
