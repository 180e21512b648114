package com.sina.hongweibo;

import com.sina.hongweibo.util.StatusListener;

/**
 * Both panel callbacks do nothing.
 */
class EditCallbackAdapter implements StatusListener {
    final EditActivity activity;

    EditCallbackAdapter(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onEmotionPanelClosed() {
    }

    @Override
    public void onEmotionPanelOpened() {
    }
}
