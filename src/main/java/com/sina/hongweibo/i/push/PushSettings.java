package com.sina.hongweibo.i.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sina.hongweibo.RemindSettingsActivity;
import com.sina.hongweibo.model.AccountInfo;

/**
 * Push state kept for the process: the push client id and device id (gdid), stored in the
 * "push_settings" preferences, and the accounts the device is registered for.
 */
public class PushSettings
{
    private static PushSettings instance;

    private Context context;
    private SharedPreferences prefs;
    private String clientId;
    private String gdid;
    private AccountInfo deviceInfo;
    private AccountInfo accountInfo;
    private boolean pushEnabled = true;

    private PushSettings(Context ctx)
    {
        context = ctx.getApplicationContext();
        prefs = context.getSharedPreferences("push_settings", Context.MODE_PRIVATE);
        clientId = prefs.getString("client_ID", null);
        gdid = prefs.getString("setting_gdid", null);
    }

    public static synchronized PushSettings getInstance(Context ctx)
    {
        if (instance == null)
        {
            instance = new PushSettings(ctx);
        }
        return instance;
    }

    public static void logPush(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public SharedPreferences getPrefs()
    {
        return prefs;
    }

    public String getClientId()
    {
        return clientId;
    }

    /** The push client id is also the device id (gdid) the device is registered under. */
    public void setClientId(String id)
    {
        clientId = id;
        if (id != null)
        {
            prefs.edit().putString("client_ID", id).commit();
            setGdid(id);
        }
    }

    public String getGdid()
    {
        return gdid;
    }

    public void setGdid(String id)
    {
        gdid = id;
        if (id != null)
        {
            prefs.edit().putString("setting_gdid", id).commit();
        }
    }

    public AccountInfo getDeviceInfo()
    {
        return deviceInfo;
    }

    public void setDeviceInfo(AccountInfo info)
    {
        deviceInfo = info;
    }

    public AccountInfo getAccountInfo()
    {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo info)
    {
        accountInfo = info;
    }

    /**
     * The push mode PushService stores under "key_is_push"; 1 (the default) means push on.
     */
    public int getPushFlag()
    {
        return context.getSharedPreferences("speed_test", Context.MODE_PRIVATE).getInt("key_is_push", 1);
    }

    public boolean isRemindEnabled()
    {
        return pushEnabled && RemindSettingsActivity.isAutoRemind(context);
    }

    /**
     * Off while the screen is off.
     */
    public void setPushEnabled(boolean enabled)
    {
        pushEnabled = enabled;
    }
}
