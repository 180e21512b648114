/*
 * Fetches recommended users through the owner and hands them to the owner's handler as message 2,
 * which appends them to items.
 */
package com.sina.hongweibo;

import java.util.List;

class UserGuideWelcomSecondPageLoader
    implements Runnable
{

    UserGuideWelcomSecondPageLoader(UserGuideWelcomActivity userguidewelcomactivity)
    {
        super();
        owner = userguidewelcomactivity;
    }

    public void run()
    {
        List list = owner.fetchRecommendedUsers();
        owner.handler.obtainMessage(2, list).sendToTarget();
    }

    final UserGuideWelcomActivity owner;
}
