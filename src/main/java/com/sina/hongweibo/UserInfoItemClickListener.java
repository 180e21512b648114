package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.view.BaseCardView;

class UserInfoItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    UserInfoItemClickListener(UserInfoActivity userinfoactivity)
    {
        super();
        owner = userinfoactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Only card views react. Other rows are ignored.
        if(view instanceof BaseCardView)
            ((BaseCardView)view).openDetail();
    }

    final UserInfoActivity owner;
}
