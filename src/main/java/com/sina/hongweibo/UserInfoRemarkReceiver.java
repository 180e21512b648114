/*
 * Updates the owner's header remark when a broadcast with the actionRemarkChangedAlt action
 * arrives. Other actions, or a missing remark extra, leave the header unchanged.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.util.Constants;

class UserInfoRemarkReceiver extends BroadcastReceiver
{

    UserInfoRemarkReceiver(UserInfoActivity userinfoactivity)
    {
        super();
        owner = userinfoactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(Constants.actionRemarkChangedAlt.equals(s))
        {
            String s1 = intent.getStringExtra("remark");
            if(s1 != null)
                owner.headerView.setRemark(s1);
        }
    }

    final UserInfoActivity owner;
}
