/*
 * Clears the settings cache on a background thread, with dialog 1001 shown on the settings screen
 * before the work and dismissed after it, followed by a success toast. AsyncTask calls
 * onPreExecute, doInBackground and onPostExecute in that order, and the untyped overrides only
 * forward to the typed helpers.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.util.ToastHelper;

class ClearCacheTask extends AsyncTask
{

    ClearCacheTask(SettingsPref settingspref)
    {
        settings = settingspref;
    }

    protected Void clearCache(Void avoid[])
    {
        settings.clearCache();
        return null;
    }

    protected Object doInBackground(Object aobj[])
    {
        return clearCache(new Void[0]);
    }

    protected void onCacheCleared(Void void1)
    {
        super.onPostExecute(void1);
        try
        {
            // The exception is swallowed, so the success toast is still shown.
            settings.dismissDialog(1001);
        }
        // the dialog may not be showing
        catch(IllegalArgumentException illegalargumentexception) { }
        ToastHelper.showToast(settings, R.string.setting_success_clear, Toast.LENGTH_SHORT);
    }

    protected void onPostExecute(Object obj)
    {
        onCacheCleared((Void)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        settings.showDialog(1001);
    }

    final SettingsPref settings;
}
