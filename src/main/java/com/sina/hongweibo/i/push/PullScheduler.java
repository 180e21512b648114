package com.sina.hongweibo.i.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.RemindSettingsActivity;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UnreadCounts;
import com.sina.hongweibo.net.NetEngineFactory;

/**
 * Polls the server for the signed-in account's unread counts at the remind interval and hands
 * them to the Notifier, which updates the counters and the tab badges.
 */
public class PullScheduler implements PushController, Runnable
{
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public PullScheduler(Context ctx)
    {
        context = ctx.getApplicationContext();
    }

    @Override
    public boolean start()
    {
        running = true;
        handler.removeCallbacks(this);
        handler.post(this);
        return true;
    }

    @Override
    public boolean stop()
    {
        running = false;
        handler.removeCallbacks(this);
        return true;
    }

    @Override
    public boolean pause()
    {
        handler.removeCallbacks(this);
        return true;
    }

    @Override
    public boolean resume()
    {
        return start();
    }

    @Override
    public void run()
    {
        if (!running)
        {
            return;
        }
        getCounters();
        handler.postDelayed(this, RemindSettingsActivity.getRemindInterval(context));
    }

    /**
     * Pulls the counts now, off the main thread.
     */
    public void getCounters()
    {
        new Thread(new PullRunnable(this)).start();
    }

    public UnreadCounts doPullWork()
    {
        AccountInfo account = AppState.currentConfig;
        if (account == null)
        {
            return null;
        }
        UnreadCounts counts = null;
        try
        {
            counts = NetEngineFactory.getInstance(context).fetchUnreadCounts(account);
        }
        catch (Exception e)
        {
            PushSettings.logPush("PullScheduler", "pull failed: " + e);
        }
        if (counts != null)
        {
            SourceRegistry.getInstance(context).getCache().put(account.uid, counts);
            handler.post(new NoticeRunnable(context, counts));
        }
        return counts;
    }
}
