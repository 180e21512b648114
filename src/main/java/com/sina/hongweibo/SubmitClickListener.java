/*
 * Starts a SaveNicknameTask from FillInfoActivity's save button, passing the typed nickname and
 * the chosen gender.
 */
package com.sina.hongweibo;

import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.concurrent.RejectedExecutionException;

/**
 * 创建一个监听，响应保存按钮输入
 */
class SubmitClickListener implements View.OnClickListener {
    final FillInfoActivity activity;

    SubmitClickListener(FillInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int checkId = activity.genderGroup.getCheckedRadioButtonId();
        // Gender defaults to Constants.flagOff, and only the radio_male id maps to flagOn, so
        // having no selection (id -1) also gives flagOff.
        int gender = Constants.flagOff;
        switch (checkId) {
            case R.id.radio_male:
                gender = Constants.flagOn;
                break;
            default:
                break;
        }
        String nickname = activity.inputField.getText().toString();
        // editable is false while a save runs, so clicks during a save start no second task.
        if (activity.editable) {
            activity.loadTask = new SaveNicknameTask(activity);
            try {
                // If the executor rejects the task, the exception is logged and the click is
                // dropped, leaving loadTask set to the unstarted task.
                activity.loadTask.execute(nickname, new Integer(gender));
            }
            catch (RejectedExecutionException e) {
                AppUtils.logException(e);
            }
        }
    }
}
