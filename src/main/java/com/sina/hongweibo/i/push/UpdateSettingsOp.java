/*
 * Operation that sends the user's reminder settings to the server: the stored gdid, the device
 * account uid, whether reminders are on, the reminder flags, the silent period and the default
 * time zone. execute returns 100 when the server answers with result code 100 and 0 for any other
 * answer. It returns 1 when no device info is stored or when one of the caught exceptions is
 * thrown.
 */
package com.sina.hongweibo.i.push;

import com.sina.hongweibo.PushService;
import com.sina.hongweibo.RemindSettingsActivity;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.NetEngineFactory;

import java.util.TimeZone;

class UpdateSettingsOp extends PushOperation
{
    final PushManager manager;
    
    public UpdateSettingsOp(PushManager manager, int opType, Object[] params)
    {
        super(manager, opType, params);
        this.manager = manager;
    }
    
    @Override
    public int execute()
    {
        int result = 1;
        PushSettings settings = PushSettings.getInstance(manager.context);
        
        String gdid = settings.getGdid();
        // Unlike RegisterDeviceOp there is no fallback to account info; without device info
        // nothing is sent.
        AccountInfo info = PushSettings.getInstance(manager.context).getDeviceInfo();
        
        if (info == null)
        {
            return result;
        }
        
        String start = "";
        String end = "";
        int[] silentPeriod = RemindSettingsActivity.getSilentPeriod(manager.context);
        String str = RemindSettingsActivity.formatSilentPeriod(manager.context,
                silentPeriod[0], silentPeriod[1]);
        // Start and end are the first two comma-separated fields of the formatted silent period.
        String[] strArray = str.split(",");
        if (strArray != null)
        {
            start = strArray[0];
            end = strArray[1];
        }
        // Reminders count as enabled only when auto remind is on and the push flag is exactly 1.
        boolean remindEnabled =
                RemindSettingsActivity.isAutoRemind(manager.context)
                && settings.getPushFlag() == 1;
        // The device's default zone id, such as "Asia/Shanghai", is sent along with the silent
        // period.
        String tz = TimeZone.getDefault().getID();
        
        try
        {
            // A result code of 100 is passed through unchanged, so it stays distinct from the
            // plain failure 1; RetryRunnable checks for the same value 100.
            result = NetEngineFactory.getInstance(manager.context).updatePushSettings(
                    manager.context, "1104", gdid, info.uid, remindEnabled,
                    PushService.getRemindFlags(manager.context), start, end, tz, info)
                    .getResultCode() == 100 ? 100 : 0;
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
