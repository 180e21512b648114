/*
 * Delayed retry posted by BackoffRetryCallback. A failure code of 100 sends the machine back to
 * STATE_AFTER_INSTALL with a type 1 operation, so the connect step runs again. Any other code
 * returns it to STATE_AFTER_CONNECT and repeats the type 2 operation. That operation dispatches
 * with a new callback, which still counts on the machine's shared retryCount.
 */
package com.sina.hongweibo.i.push;

class RetryRunnable implements Runnable
{
    final int code;
    final BackoffRetryCallback callback;
    
    RetryRunnable(BackoffRetryCallback cb, int res)
    {
        callback = cb;
        code = res;
    }
    
    @Override
    public void run()
    {
        if (code == 100)
        {
            callback.stateMachine.setCurrentState(
                    callback.stateMachine.createState(PushStateMachine.STATE_AFTER_INSTALL));
            callback.stateMachine.handleCurrentState(
                    callback.stateMachine.createOperation(1));
        } else
        {
            callback.stateMachine.setCurrentState(
                 callback.stateMachine.createState(PushStateMachine.STATE_AFTER_CONNECT));
            callback.stateMachine.handleCurrentState(
                    callback.stateMachine.createOperation(2));
        }
    }
    
}
