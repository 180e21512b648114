package com.sina.hongweibo.util;

/**
 * Callback with one hook for success and one for failure.
 */
public abstract interface StatusListener {

    void onSuccess();

    void onFailure();
}
