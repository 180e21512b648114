/*
 * Click listener that makes the owning UserInfoActivity2 show the dialog with id 1002 through
 * Activity.showDialog.
 */
package com.sina.hongweibo;

import android.view.View;

class UserInfo2DialogClickListener
    implements android.view.View.OnClickListener
{

    UserInfo2DialogClickListener(UserInfoActivity2 userinfoactivity2)
    {
        super();
        owner = userinfoactivity2;
    }

    public void onClick(View view)
    {
        owner.showDialog(1002);
    }

    final UserInfoActivity2 owner;
}
