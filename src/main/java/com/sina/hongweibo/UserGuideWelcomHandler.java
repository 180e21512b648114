/*
 * Main-thread handler for UserGuideWelcomActivity that first appends any list carried by a message
 * to the owner's items. Message 1 hides loading and notifies the adapter only when items exist,
 * then always starts the background load. Message 2 hides loading unless content was already
 * loaded, and always notifies the adapter.
 */
package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class UserGuideWelcomHandler extends Handler
{

    UserGuideWelcomHandler(UserGuideWelcomActivity userguidewelcomactivity)
    {
        super();
        owner = userguidewelcomactivity;
    }

    public void handleMessage(Message message)
    {
        if(message.obj != null)
            owner.items.addAll((List) message.obj);
        switch(message.what)
        {
        case 1:
            if(owner.items != null && owner.items.size() > 0)
            {
                owner.hideLoading(1);
                owner.adapter.notifyDataSetChanged();
            }
            owner.startBackgroundLoad();
            break;

        case 2:
            if(!owner.contentLoaded)
                owner.hideLoading(1);
            owner.adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }

    final UserGuideWelcomActivity owner;
}
