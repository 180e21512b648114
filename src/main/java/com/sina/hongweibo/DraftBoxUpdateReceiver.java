/*
 * On any broadcast, removes pending messages with what = 1 from draftBox.handler and posts a new
 * one. A burst of broadcasts therefore leaves a single queued message.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class DraftBoxUpdateReceiver extends BroadcastReceiver {
    final DraftBox draftBox;

    DraftBoxUpdateReceiver(DraftBox draftBox1) {
        super();
        this.draftBox = draftBox1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (draftBox.handler.hasMessages(1))
            draftBox.handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        draftBox.handler.sendMessage(message);
    }
}
