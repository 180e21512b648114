/*
 * Result listener for the type 1 operation that ConnectingState runs. Success resets the static
 * connectRetryCount, moves the machine to STATE_AFTER_CONNECT and, when allowGexinInstall is set,
 * hands it a type 2 operation. Failure posts a ConnectRetryRunnable with the same doubling delay
 * that BackoffRetryCallback uses.
 */
package com.sina.hongweibo.i.push;

class ConnectCallback implements Callback
{
    final ConnectingState connectingState;
    ConnectCallback(ConnectingState st)
    {
        connectingState = st;
    }
    
    @Override
    public void onSuccess()
    {
        PushStateMachine.connectRetryCount = 0;
        connectingState.stateMachine.refreshClientInfo();
        connectingState.stateMachine.setCurrentState(
                connectingState.stateMachine.createState(PushStateMachine.STATE_AFTER_CONNECT));
        // 允许自动安装个性化推送
        if (connectingState.stateMachine.allowGexinInstall)
        {
            connectingState.stateMachine.handleCurrentState(
                    connectingState.stateMachine.createOperation(2));
        } 
    }

    @Override
    public void onFailure(Object params)
    {
        // 设置最多多少次失败后不再重试
        int maxCount = 30;
        // 设置轮询间隔时间
        long interval = 30 * 1000L;
        // connectRetryCount is static, so this retry budget is shared by every machine instance
        // and is not reset when start builds a new machine.
        if (PushStateMachine.connectRetryCount > maxCount)
        {
            return;
        }

        // Count 0 waits 30000 ms and count 3 waits 240000 ms. Count 5 and above hit the 600000 ms
        // cap.
        long delay = Math.min((long)Math.pow(2.0, PushStateMachine.connectRetryCount) * interval,
                10 * 60 * 1000L);

        PushManager.getInstance(connectingState.stateMachine.context).getHandler()
            .postDelayed(new ConnectRetryRunnable(this), delay);

        PushStateMachine.connectRetryCount++;
    }

}
