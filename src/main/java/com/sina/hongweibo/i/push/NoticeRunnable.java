package com.sina.hongweibo.i.push;

import android.content.Context;

import com.sina.hongweibo.business.Notifier;
import com.sina.hongweibo.model.UnreadCounts;

/**
 * Hands pulled counts to the Notifier on the main thread.
 */
class NoticeRunnable implements Runnable
{
    final Context context;
    final UnreadCounts counts;

    NoticeRunnable(Context ctx, UnreadCounts c)
    {
        context = ctx;
        counts = c;
    }

    @Override
    public void run()
    {
        // as the first counts of a pull: badges, and a notification for unread messages
        Notifier.getInstance(context).dispatchNotice(counts, 0, false);
    }
}
