/*
 * Reacts to the result of the type 2 operation that dispatchOperation runs. Success resets the
 * machine's retryCount and moves it to STATE_DENY_HANDLE_ORDER. Failure posts a RetryRunnable on
 * the PushManager handler with an exponential back-off.
 */
package com.sina.hongweibo.i.push;

class BackoffRetryCallback implements Callback
{
    final PushStateMachine stateMachine;
    
    BackoffRetryCallback(PushStateMachine sm)
    {
        stateMachine = sm;
    }

    @Override
    public void onSuccess()
    {
        stateMachine.retryCount = 0;
        stateMachine.setCurrentState(
                stateMachine.createState(PushStateMachine.STATE_DENY_HANDLE_ORDER));
    }

    @Override
    public void onFailure(Object params)
    {
        int res = 0;
        if (params != null)
        {
            // The failure value is expected to be an Integer. It is carried to RetryRunnable,
            // which treats 100 differently from other values.
            res = (Integer)params;
        }

        long maxDelay = 10 * 60 * 1000L;
        int maxCount = 30;
        long interval = 30 * 1000L;
        long delay = 0;

        // Gives up once retryCount exceeds 30, so retries are scheduled for counts 0 through 30
        // only.
        if (stateMachine.retryCount > maxCount)
        {
            return;
        }

        // The delay doubles from 30 s and is capped at 10 min. Count 0 gives 30000 ms, count 4
        // gives 480000 ms, and count 5 would give 960000 ms, which is cut to 600000 ms.
        delay = (long)Math.pow(2.0, stateMachine.retryCount) * interval;
        delay = delay < maxDelay ? delay : maxDelay;

        PushManager.getInstance(stateMachine.context).getHandler()
            .postDelayed(new RetryRunnable(this, res), delay);
        stateMachine.retryCount++;
    }

}
