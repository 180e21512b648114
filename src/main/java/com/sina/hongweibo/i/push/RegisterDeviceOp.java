/*
 * Operation that registers this device for push with the server. The constructor takes an optional
 * client id from the first parameter. execute uses device info, falling back to account info, and
 * the stored gdid to call registerPushDevice. It returns 0 when a non-null response comes back and
 * 1 otherwise.
 */
package com.sina.hongweibo.i.push;

import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.NetEngineFactory;

class RegisterDeviceOp extends PushOperation
{
    final PushManager manager;
    
    private String clientId;
    
    public RegisterDeviceOp(PushManager manager, int opType, Object[] params)
    {
        super(manager, opType, params);
        this.manager = manager;
        
        // With no parameters clientId stays null, and execute falls back to the uid of the chosen
        // info.
        if (params != null && params.length != 0)
        {
            clientId = (String)params[0];
        }
    }
    
    @Override
    public int execute()
    {
        // 1 is the failure result and stays the result when any of the caught exceptions is
        // thrown.
        int result = 1;

        PushSettings settings = PushSettings.getInstance(manager.context);
        AccountInfo info;
        info = settings.getDeviceInfo();
        if (info == null)
        {
            info = settings.getAccountInfo();
        }
        String gdid = settings.getGdid();
        String client = clientId;
        if (TextUtils.isEmpty(client))
        {
            // With no info at all the client becomes the empty string, so the check below ends the
            // call.
            client = info != null ? info.uid : "";
        }
        
        // A client id and a gdid are both required; without either one no request is sent.
        if (TextUtils.isEmpty(client) || TextUtils.isEmpty(gdid))
        {
            return result;
        }
        
        try
        {
            result = NetEngineFactory.getInstance(manager.context).registerPushDevice(
                    manager.context, "1104", gdid, info, null, client) != null ? 0 : 1;
        }
        catch (NetworkException e)
        {
            e.printStackTrace();
        }
        catch (NetworkException2 e)
        {
            e.printStackTrace();
        }
        catch (ServerException e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
}
