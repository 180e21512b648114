/*
 * Installs the APK at appInfo's file path. If PackageUtil.installApk returns false, the status is
 * set to -1 and handleStatus redraws.
 */
package com.sina.hongweibo.appmarket.activity;

import android.view.View;

import com.sina.hongweibo.appmarket.util.PackageUtil;

class OpenClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    OpenClickListener(AppDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (!PackageUtil.installApk(activity.appInfo.getFilePath(), activity)) {
            activity.appInfo.setSortIndex(-1);
            activity.handleStatus();
        }
    }
}
