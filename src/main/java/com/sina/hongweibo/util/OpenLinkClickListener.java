/*
 * Handles the link dialog's confirm button. It opens the notice's errUrl through
 * DialogManager.openUrl, which accepts only http or https. It then clears the link-dialog guard so
 * a later notice can create a new dialog.
 */
package com.sina.hongweibo.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.sina.hongweibo.model.ApiErrorResult;

final class OpenLinkClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    final ApiErrorResult notice;

    OpenLinkClickListener(Activity activity, ApiErrorResult notice) {
        this.activity = activity;
        this.notice = notice;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        DialogManager.openUrl(activity, notice.errUrl);
        DialogManager.linkDialog = null;
    }
}
