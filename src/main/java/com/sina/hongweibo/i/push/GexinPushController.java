/*
 * PushController that owns one PushStateMachine at a time. start reloads the client id and gdid
 * from preferences, drops any previous machine, registers a fresh one and drives it from
 * STATE_IDLE with a type 0 operation. pause and resume set allowGexinInstall and send type 2 and
 * type 3 operations. Every call that touches the machine locks on it, so pause, resume and
 * resumeWithClientId need start to have run first: locking on a null stateMachine throws
 * NullPointerException.
 */
package com.sina.hongweibo.i.push;

import android.content.Context;

public class GexinPushController implements PushController
{
    private Context context;
    
    private PushStateMachine stateMachine;
    
    public GexinPushController(Context ctx)
    {
        context = ctx;
    }
    
    @Override
    public synchronized boolean start()
    {
        // Copies the stored values into PushSettings before any state is built, so
        // ClientIdReceiver can compare an incoming id with the saved one.
        refreshClientInfo();
        
        // stop unregisters the old receiver and clears the field, so the null check below always
        // builds a new machine.
        stop();
        
        if (stateMachine == null)
        {
            stateMachine = new PushStateMachine(context);
        }
        
        synchronized (stateMachine)
        {
            stateMachine.init();
            
            stateMachine.refreshClientInfo();
            
            stateMachine.setCurrentState(stateMachine.createState(PushStateMachine.STATE_IDLE));
            // IdleState runs the type 0 operation and moves the machine to STATE_BEFORE_INSTALL.
            // The following updateCurrentState finds no transition there, so the machine waits for
            // a client id broadcast.
            stateMachine.handleCurrentState(stateMachine.createOperation(
                    0, new Object[0]));
            stateMachine.updateCurrentState();
        }
        
        return true;
    }

    @Override
    public boolean stop()
    {
        if (stateMachine != null)
        {
            synchronized (stateMachine)
            {
                stateMachine.unInit();
                stateMachine = null;                
            }
        }
        
        return true;
    }

    @Override
    public boolean pause()
    {
        synchronized (stateMachine)
        {
            // With the flag set, a later successful connect in ConnectCallback or ClientIdReceiver
            // also sends a type 2 operation.
            stateMachine.setAllowGexinInstall(true);
            stateMachine.handleCurrentState(stateMachine.createOperation(
                                2, new Object[0]));
            return true;
        }
    }

    @Override
    public boolean resume()
    {
        synchronized (stateMachine)
        {
            // With the flag cleared, a later connect stops at STATE_AFTER_CONNECT without sending
            // a type 2 operation.
            stateMachine.setAllowGexinInstall(false);
            stateMachine.handleCurrentState(stateMachine.createOperation(
                                3, new Object[0]));
            return true;
        }
    }
    
    public boolean resumeWithClientId(String clientId)
    {
        synchronized (stateMachine)
        {
            stateMachine.setAllowGexinInstall(false);
            // Through varargs, the client id becomes the only element of the operation's params
            // array.
            stateMachine.handleCurrentState(stateMachine.createOperation(
                                3, clientId));
            return true;
        }
    }
    
    private void refreshClientInfo()
    {
        PushSettings pSettings = PushSettings.getInstance(context);
        // A missing key yields null, and that null is stored as is.
        String clientId = pSettings.getPrefs().getString("client_ID", null);
        pSettings.setClientId(clientId);
        String gdid = pSettings.getPrefs().getString("setting_gdid", null);
        pSettings.setGdid(gdid);
    }
}
