/*
 * Tries to launch the installed app by package name through PackageUtil.launchApp. If it returns
 * false, the status is set to 3 and handleStatus redraws.
 */
package com.sina.hongweibo.appmarket.activity;

import android.view.View;

import com.sina.hongweibo.appmarket.util.PackageUtil;

class UpdateClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    UpdateClickListener(AppDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (!PackageUtil.launchApp(activity.appInfo.getPackageName(), activity)) {
            activity.appInfo.setSortIndex(3);
            activity.handleStatus();
        }
    }
}
