/*
 * Callback that TaskQueue fires when a worker finds no pending tasks.
 */
package com.sina.hongweibo.sendqueue;

interface IdleListener {
    void onIdle();
}
