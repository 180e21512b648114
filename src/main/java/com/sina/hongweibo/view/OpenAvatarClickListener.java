/*
 * View click listener that asks the owning header view to open the avatar on each click.
 */
package com.sina.hongweibo.view;

import android.view.View;

class OpenAvatarClickListener implements View.OnClickListener {
    final UserInfoHeaderView owner;

    OpenAvatarClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        owner.openAvatar();
    }
}
