/*
 * StatusListener handed out by an EditActivity. It keeps a reference to that activity, but neither
 * callback reads it or changes any state.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.util.StatusListener;

/**
 * Both location callbacks do nothing.
 */
class EditCallbackAdapter implements StatusListener {
    final EditActivity activity;

    EditCallbackAdapter(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onLocationStart() {
    }

    @Override
    public void onLocationFinished() {

    }
}
