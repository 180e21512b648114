/*
 * View click listener that asks the owning header view to send a message on each click.
 */
package com.sina.hongweibo.view;

import android.view.View;

class SendMessageClickListener implements View.OnClickListener {
    final UserInfoHeaderView owner;

    SendMessageClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        owner.sendMessage();
    }
}
