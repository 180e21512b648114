/*
 * Turns skin download broadcasts into state changes on the matching ShareInfo that
 * SkinListActivity shows. Each action sets a state code and adds or removes the package's entry in
 * the activity's pendingDownloads map, and then skinAdapter is refreshed. The skin is found
 * through the key_download_pkg extra; when nothing matches, the broadcast is ignored and the list
 * is not redrawn.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.model.ShareInfo;

class DownloadStateReceiver extends BroadcastReceiver
{

    DownloadStateReceiver(SkinListActivity skinlistactivity)
    {
        super();
        activity = skinlistactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        String s1 = intent.getStringExtra("key_download_pkg");
        ShareInfo shareinfo = activity.findSkinByPackage(s1);
        if(shareinfo != null)
        {
            if("com.sina.hongweibo.download.fail".equals(s))
            {
                shareinfo.state = 5;
                activity.pendingDownloads.remove(shareinfo.packageName);
                // Progress is reset to 0 only when the failure is flagged invalid; any other
                // failure keeps the last reported progress.
                if(intent.getBooleanExtra("key_download_error_invalid", false))
                    shareinfo.progress = 0;
            } else
            if("com.sina.hongweibo.download.success".equals(s))
            {
                shareinfo.state = 1;
                activity.pendingDownloads.remove(shareinfo.packageName);
            } else
            if("com.sina.hongweibo.download.cancel".equals(s))
            {
                shareinfo.state = 7;
                activity.pendingDownloads.remove(shareinfo.packageName);
            } else
            if("com.sina.hongweibo.download.update".equals(s))
            {
                // A step of 0, or a missing extra, changes nothing, but the adapter is still
                // notified. Example: step 40 sets state 6 and progress 40, and stores 40 in
                // pendingDownloads.
                int i = intent.getIntExtra("key_download_step", 0);
                if(i != 0 && shareinfo != null)
                {
                    if(shareinfo.state != 6)
                        shareinfo.state = 6;
                    shareinfo.progress = i;
                    activity.pendingDownloads.put(shareinfo.packageName, Integer.valueOf(i));
                }
            } else
            if("com.sina.hongweibo.download.start".equals(s))
            {
                if(shareinfo.state != 6)
                    shareinfo.state = 6;
                activity.pendingDownloads.put(shareinfo.packageName, new Integer(0));
            }
            activity.skinAdapter.notifyDataSetChanged();
        }
    }

    final SkinListActivity activity;
}
