/*
 * Delayed retry posted by ConnectCallback on failure. It marks the current operation done, puts
 * the machine back into STATE_AFTER_INSTALL and hands it a fresh type 1 operation, so
 * ConnectingState repeats the connect step with a new ConnectCallback.
 */
package com.sina.hongweibo.i.push;

class ConnectRetryRunnable implements Runnable
{
    final ConnectCallback callback;

    ConnectRetryRunnable(ConnectCallback cb)
    {
        callback = cb;
    }

    @Override
    public void run()
    {
        callback.connectingState.stateMachine.refreshClientInfo();
        callback.connectingState.stateMachine.setCurrentState(
            callback.connectingState.stateMachine.createState(PushStateMachine.STATE_AFTER_INSTALL));
        callback.connectingState.stateMachine.handleCurrentState(
            callback.connectingState.stateMachine.createOperation(1));
    }
    
}
