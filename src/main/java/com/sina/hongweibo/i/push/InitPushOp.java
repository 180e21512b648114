package com.sina.hongweibo.i.push;

import com.igexin.slavesdk.MessageManager;

/**
 * Operation 0: starts the push client, which answers with its client id (ClientIdReceiver).
 */
class InitPushOp extends PushOperation
{
    InitPushOp(PushManager manager, int opType, Object[] params)
    {
        super(manager, opType, params);
    }

    @Override
    public int execute()
    {
        MessageManager.getInstance().initialize(pushManager.context,
                "com.igexin.sdk.aidl.action.com.sina.hongweibo", "YOUR_GETUI_APP_ID",
                "YOUR_GETUI_APP_KEY", "YOUR_GETUI_APP_SECRET");
        return 0;
    }
}
