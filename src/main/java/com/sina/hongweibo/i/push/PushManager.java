package com.sina.hongweibo.i.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Creates the state machine's operations and runs them one after another on its own thread:
 * 0 starts the push client, 1 and 3 register the device with the server (3 for a given client
 * id), 2 uploads the remind settings.
 */
class PushManager
{
    private static PushManager instance;

    final Context context;
    private Handler handler;

    private PushManager(Context ctx)
    {
        context = ctx.getApplicationContext();
        HandlerThread thread = new HandlerThread("push");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    static synchronized PushManager getInstance(Context ctx)
    {
        if (instance == null)
        {
            instance = new PushManager(ctx);
        }
        return instance;
    }

    Handler getHandler()
    {
        return handler;
    }

    PushOperation createOperation(int opType, Object... params)
    {
        switch (opType)
        {
            case 0:
                return new InitPushOp(this, opType, params);
            case 2:
                return new UpdateSettingsOp(this, opType, params);
            default:
                return new RegisterDeviceOp(this, opType, params);
        }
    }

    void runOperation(PushOperation op, Callback callback)
    {
        handler.post(new OperationRunnable(op, callback));
    }
}
