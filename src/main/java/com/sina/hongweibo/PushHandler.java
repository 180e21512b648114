package com.sina.hongweibo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Handles service messages: what 4 sets the push mode from push_value and what 5 uploads the
 * device id; other codes are ignored.
 */
class PushHandler extends Handler {
    final PushService service;

    PushHandler(PushService service2) {
        this.service = service2;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4:
                Bundle value = msg.getData();
                if (value != null) {
                    this.service.setPushMode(value.getInt("push_value"));
                    return;
                }
                return;
            case 5:
                // PushReceiver removes pending 5 messages and resets attemptCount before uploading
                // directly.
                this.service.uploadDeviceId();
                return;
            default:
                return;
        }
    }
}
