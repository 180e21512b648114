/*
 * Closes FillInfoActivity when the attached view is clicked; no result is set here.
 */
package com.sina.hongweibo;

import android.view.View;

/**
 * 点击后之间退出该页面
 */

class FinishClickListener implements View.OnClickListener {
    final FillInfoActivity activity;

    FinishClickListener(FillInfoActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
