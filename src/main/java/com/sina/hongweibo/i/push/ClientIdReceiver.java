/*
 * Broadcast receiver registered by PushStateMachine.init that reacts to a client id carried in the
 * intent extras. A new id, or any id while no gdid is stored, is saved and restarts the connect
 * path from STATE_AFTER_INSTALL with a type 1 operation. An unchanged id while the machine is
 * still in STATE_BEFORE_INSTALL skips straight to STATE_AFTER_CONNECT, sending a type 2 operation
 * only if allowGexinInstall is set.
 */
package com.sina.hongweibo.i.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

class ClientIdReceiver extends BroadcastReceiver
{
    final PushStateMachine stateMachine;
    
    ClientIdReceiver(PushStateMachine sm)
    {
        stateMachine = sm;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        PushSettings appSettings = PushSettings.getInstance(stateMachine.context);
        // Only an int extra named "action" equal to 10002 is handled; any other value falls to
        // default and changes nothing.
        switch (bundle.getInt("action"))
        {
            case 10002:
            {
                String clientId = bundle.getString("clientid");
                // An empty or missing client id is ignored.
                if (!TextUtils.isEmpty(clientId))
                {
                    // Registration is redone when the id differs from the stored one, or when no
                    // gdid is stored even though the id matches.
                    if (!clientId.equals(appSettings.getClientId())
                        || TextUtils.isEmpty(appSettings.getGdid()))
                    {
                        PushSettings.getInstance(stateMachine.context).setClientId(clientId);
                        // Marks the operation held by the current state done before the state is
                        // replaced.
                        stateMachine.refreshClientInfo();
                        stateMachine.setCurrentState(
                                stateMachine.createState(PushStateMachine.STATE_AFTER_INSTALL));
                        stateMachine.handleCurrentState(
                                stateMachine.createOperation(1));
                    }
                    else
                    {
                        // With the same id and a stored gdid, the connect step is skipped only
                        // while the machine is in STATE_BEFORE_INSTALL, which IdleState sets after
                        // the type 0 operation. In any later state the broadcast changes nothing.
                        if (stateMachine.getCurrentState().getStateId() ==
                                    PushStateMachine.STATE_BEFORE_INSTALL)
                        {
                            stateMachine.refreshClientInfo();
                            stateMachine.setCurrentState(
                                    stateMachine.createState(PushStateMachine.STATE_AFTER_CONNECT));
                            // 允许自动安装个性化推送
                            if (stateMachine.allowGexinInstall)
                            {
                                stateMachine.handleCurrentState(
                                        stateMachine.createOperation(2));
                            }                            
                        }
                    }
                }                
                
                break;
            }
            default:
            {
                break;
            }
        }
    }

}
