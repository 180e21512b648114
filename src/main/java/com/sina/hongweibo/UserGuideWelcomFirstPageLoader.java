package com.sina.hongweibo;

import java.util.List;

class UserGuideWelcomFirstPageLoader
    implements Runnable
{

    UserGuideWelcomFirstPageLoader(UserGuideWelcomActivity userguidewelcomactivity)
    {
        super();
        owner = userguidewelcomactivity;
    }

    /**
     * Message 1 is sent even when no local users were found, so the handler always runs.
     */
    public void run()
    {
        List list = owner.loadLocalUsers();
        if(list != null)
            owner.items.addAll(list);
        owner.handler.sendEmptyMessage(1);
    }

    final UserGuideWelcomActivity owner;
}
