/*
 * Lets the back key on the saving dialog abort the nickname save: when back is released it cancels
 * the activity's current loadTask and then the dialog itself.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 创建一个按键监听对像，按返回键时取消保存任务并关闭等待框
 */
class CancelKeyListener implements DialogInterface.OnKeyListener {
    final SaveNicknameTask task;

    CancelKeyListener(SaveNicknameTask saveNicknameTask) {
        this.task = saveNicknameTask;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the key-up of back is consumed; returning true there replaces the dialog's default
        // back handling, while any other key returns false and keeps it.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            handled = true;
            if (task.activity.loadTask != null) {
                task.activity.loadTask.cancel(true);
            }
            dialog.cancel();
        }
        return handled;
    }
}
