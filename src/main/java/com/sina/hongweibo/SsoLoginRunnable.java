/*
 * Starts the token task for the first entry of SSOActivity's static accounts list, cast to
 * AccountInfo; the list has to be non-empty when this runs.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.AccountInfo;

class SsoLoginRunnable implements Runnable {

    final SSOActivity activity;

    SsoLoginRunnable(SSOActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountInfo accountInfo = (AccountInfo) SSOActivity.accounts.get(0);
        activity.startTokenTask(accountInfo);
    }

}
