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
        // the handler adds them on the main thread, where the list's adapter reads them
        owner.handler.obtainMessage(1, list).sendToTarget();
    }

    final UserGuideWelcomActivity owner;
}
