/*
 * Receiver that follows the app moving between foreground and background. Coming to the foreground
 * clears PushService.isRunning and calls pause on the controller. Going to the background sets the
 * flag and calls resume, but only when the network is available and reminders are enabled.
 */
package com.sina.hongweibo.i.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.PushService;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.Constants;

class ScreenStateReceiver extends BroadcastReceiver
{
    final PushManager2 pushManager2;
    
    ScreenStateReceiver(PushManager2 pm)
    {
        pushManager2 = pm;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        PushSettings appSettings = PushSettings.getInstance(context);
        
        if (Constants.actionBackToForeground.equals(action))
        {
            PushService.isRunning = false;
            pushManager2.pullController.pause();
        } else if (Constants.actionBackToBackground.equals(action))
        {
            PushService.isRunning = true;
            // 服务后台运行时恢复推送状态
            if (!NetworkUtils.isNetworkUnavailable(context))
            {
                if (appSettings.isRemindEnabled())
                {
                    pushManager2.pullController.resume();
                }
            }                    
        }
    }

}
