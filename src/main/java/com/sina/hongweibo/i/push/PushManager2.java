package com.sina.hongweibo.i.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

public class PushManager2 implements PushController
{
    private Context context;
    PushController gexinController;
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
        
        if (gexinController == null)
        {
            gexinController = new PullScheduler(context);
        }

        if (localController == null)
        {
            localController = new GexinPushController(context);
        }

        gexinController.start();
        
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

        if (gexinController != null)
        {
            gexinController.stop();
            gexinController = null;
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
            gexinController.pause();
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
        gexinController.resume();
        localController.resume();
        
        return true;
    }
    
    /**
     * Polls again, starting the sources first when they were stopped.
     */
    public void startPolling()
    {
        if (gexinController == null)
        {
            start();
        }
        else
        {
            gexinController.resume();
        }
    }

    public void stopPolling()
    {
        if (gexinController != null)
        {
            gexinController.pause();
        }
    }

    /**
     * Pulls the unread counts of the account now signed in.
     */
    public void getCachedUnread()
    {
        if (gexinController instanceof PullScheduler)
        {
            ((PullScheduler) gexinController).getCounters();
        }
    }

    public PushController getGexinController()
    {
        return gexinController;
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
