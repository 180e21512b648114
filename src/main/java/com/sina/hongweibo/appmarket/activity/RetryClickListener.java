/*
 * Tap handler on CategoryFragment's empty view that requests page 1 again through loadPage.
 */
package com.sina.hongweibo.appmarket.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CategoryFragment fragment;

    RetryClickListener(CategoryFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.loadPage(1);
    }
}
