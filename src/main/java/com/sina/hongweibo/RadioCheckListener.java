/*
 * Re-evaluates FillInfoActivity's confirm state whenever the gender selection changes; the checked
 * id itself is not used.
 */
package com.sina.hongweibo;

import android.widget.RadioGroup;

/**
 * 性别按钮被点击后通知页面更新
 */
class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final FillInfoActivity activity;

    RadioCheckListener(FillInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.updateConfirmState();
    }
}
