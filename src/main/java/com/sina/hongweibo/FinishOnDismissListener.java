/*
 * Finishes ExceptionDialogActivity when its dialog is dismissed, so the activity behind the dialog
 * does not stay on screen after the dialog is gone.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

/**
 * FinishOnDismissListener
 * Dialog清除时关闭后面的Activity
 */
class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    
    
    final ExceptionDialogActivity mBaseActivity;
    
    //内部类使用的外部对象
    FinishOnDismissListener(ExceptionDialogActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mBaseActivity.finish();
    }
}
