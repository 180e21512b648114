/*
 * Callback that reports a start flag and a finish flag together.
 */
package com.sina.hongweibo.appmarket.data.dao;

public interface StateListener {
    void onStateChanged(boolean start, boolean finish);
}
