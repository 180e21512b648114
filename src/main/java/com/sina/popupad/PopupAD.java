/*
 * Public entry point that wires the ad modules to the host app. The constructor creates and
 * initializes the module manager on the application context. It then starts the ad-list loop if
 * the network is up, starts the popup looper, and registers one receiver for connectivity changes
 * and media mounts. pause, resume and the register calls change the popup looper's pause flag and
 * allowed-activity set. destroy tears down the modules and removes the receiver.
 */
package com.sina.popupad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.service.ModulesManagerInterface;

public class PopupAD {
    private ModulesManager mModules;
    private Context mContext;

    public PopupAD(Context context) {
        mModules = new ModulesManager();
        // Using the application context keeps the registered receiver and modules independent of
        // the calling activity's lifecycle.
        Context c = context.getApplicationContext();
        this.mModules.initInServiceOnCreate(c, this);
        // With no network at startup, the ad-list loop is started later by the connectivity
        // receiver.
        if (AndroidSysAdapter.getEnv().networkAvailible(c)) {
            this.mModules.getGetAdListLoop().executeRequest(2, null, null);
        }
        this.mModules.getPopupLooper().executeRequest(2, null, null);
        this.mContext = c;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.mContext.registerReceiver(this.mBr, filter);
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // Media-mount broadcasts carry a file: data URI, so the filter needs this scheme to match
        // them.
        mediaFilter.addDataScheme("file");
        this.mContext.registerReceiver(this.mBr, mediaFilter);
    }

    public void pause() {
        this.mModules.getPopupLooper().mPause = true;
    }

    public void resume() {
        this.mModules.getPopupLooper().mPause = false;
    }

    public void registerPopupActivity(String canonicalName) {
        this.mModules.getPopupLooper().mRegisteredActivitySet.add(canonicalName);
    }

    public void unRegisterPopupActivity(String canonicalName) {
        this.mModules.getPopupLooper().mRegisteredActivitySet.remove(canonicalName);
    }

    public void destroy() {
        // A single unregisterReceiver call removes both filter registrations of mBr.
        this.mModules.destroyInstance();
        this.mContext.unregisterReceiver(this.mBr);
    }

    ModulesManagerInterface getModules() {
        return this.mModules;
    }

    private BroadcastReceiver mBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The Wi-Fi checker runs only when both Wi-Fi and the SD card are available.
                if (AndroidSysAdapter.getEnv().isWifi(context) && AndroidSysAdapter.getEnv().sdAvailible()) {
                    PopupAD.this.mModules.getWifiChecker().executeRequest(2, null, null);
                }

                if (AndroidSysAdapter.getEnv().networkAvailible(context)) {
                    // Every connectivity change with a network re-sends request 2; GetAdListLoop's
                    // interval check decides whether a fetch actually happens.
                    PopupAD.this.mModules.getGetAdListLoop().executeRequest(2, null, null);
                }
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                if (AndroidSysAdapter.getEnv().isWifi(context) && AndroidSysAdapter.getEnv().sdAvailible()) {
                    PopupAD.this.mModules.getWifiChecker().executeRequest(2, null, null);
                }
            }
        }
    };
}
