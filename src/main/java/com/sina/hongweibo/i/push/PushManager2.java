package com.sina.hongweibo.i.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

public class PushManager2 implements PushController
{
    private Context context;
    PushController pullController;
    private PushController localController;
    private BroadcastReceiver screenReceiver;
    /**
     * 构造函数
     */
    public PushManager2(Context ctx)
    {
        context = ctx;
    }
    
    @Override
    public boolean start()
    {
        stop();
        
        if (pullController == null)
        {
            pullController = new PullScheduler(context);
        }

        if (localController == null)
        {
            localController = new GexinPushController(context);
        }

        pullController.start();
        
        if (shouldStartLocal())
        {
            localController.start();
        }
        
        // 开启广播监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.actionBackToForeground);
        filter.addAction(Constants.actionBackToBackground);
        screenReceiver = createScreenReceiver();
        context.registerReceiver(screenReceiver, filter);
        
        return true;
    }

    @Override
    public boolean stop()
    {
        if (screenReceiver != null)
        {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        if (pullController != null)
        {
            pullController.stop();
            pullController = null;
        }
        
        if (localController != null)
        {
            localController.stop();
            localController = null;
        }
        
        return true;
    }

    @Override
    public boolean pause()
    {
        if (AppUtils.isPullPausable(context))
        {
            pullController.pause();
        }
        
        if (shouldPauseLocal())
        {
            this.localController.pause();
        }
        
        return true;
    }

    @Override
    public boolean resume()
    {
        pullController.resume();
        localController.resume();
        
        return true;
    }
    
    /**
     * Polls again, starting the sources first when they were stopped.
     */
    public void startPolling()
    {
        if (pullController == null)
        {
            start();
        }
        else
        {
            pullController.resume();
        }
    }

    public void stopPolling()
    {
        if (pullController != null)
        {
            pullController.pause();
        }
    }

    /**
     * Pulls the unread counts of the account now signed in.
     */
    public void getCachedUnread()
    {
        if (pullController instanceof PullScheduler)
        {
            ((PullScheduler) pullController).getCounters();
        }
    }

    public PushController getPullController()
    {
        return pullController;
    }
    
    public PushController getLocalController()
    {
        return localController;
    }
    
    private boolean shouldStartLocal()
    {
        return PushSettings.getInstance(context).getPushFlag() == 1;
    }
    
    private boolean shouldPauseLocal()
    {
        return PushSettings.getInstance(context).getPushFlag() == 1;
    }
    
    private BroadcastReceiver createScreenReceiver()
    {
        return new ScreenStateReceiver(this);
    }
}
