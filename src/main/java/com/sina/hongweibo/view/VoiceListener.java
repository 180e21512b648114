/*
 * Callback with two no-argument notifications, one for updates and one for deletions.
 */
package com.sina.hongweibo.view;

public interface VoiceListener {
    void onUpdated();
    
    void onDeleted();
}
