/*
 * Runnable that resets the popup's player first and then dismisses the popup.
 */
package com.sina.hongweibo.view;

class DismissRunnable implements Runnable {
    final VoiceRecordPopup dialog;

    DismissRunnable(VoiceRecordPopup d) {
        this.dialog = d;
    }

    @Override
    public void run() {
        dialog.resetPlayer();
        dialog.dismiss();
    }
}
