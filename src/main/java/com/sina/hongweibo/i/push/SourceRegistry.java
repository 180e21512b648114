package com.sina.hongweibo.i.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the push source the service runs (a PushManager2: the unread poller and the push
 * client), and the last unread counts pulled for each account, keyed by uid.
 */
public class SourceRegistry
{
    private static SourceRegistry instance;

    private final Context context;
    private PushManager2 defaultSource;
    private final Map cache = new HashMap();

    private SourceRegistry(Context ctx)
    {
        context = ctx.getApplicationContext();
    }

    public static synchronized SourceRegistry getInstance(Context ctx)
    {
        if (instance == null)
        {
            instance = new SourceRegistry(ctx);
        }
        return instance;
    }

    public synchronized PushManager2 getDefaultSource()
    {
        if (defaultSource == null)
        {
            defaultSource = new PushManager2(context);
        }
        return defaultSource;
    }

    public Map getCache()
    {
        return cache;
    }

    /**
     * Uploads the device's remind settings and reports the outcome to the callback.
     */
    public void runOperation(Callback callback)
    {
        PushManager manager = PushManager.getInstance(context);
        manager.runOperation(manager.createOperation(2), callback);
    }
}
