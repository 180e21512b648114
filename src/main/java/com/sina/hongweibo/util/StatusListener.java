package com.sina.hongweibo.util;

/**
 * Callback told when a location run starts and when it stops.
 */
public abstract interface StatusListener {

    void onLocationStart();

    void onLocationFinished();
}
