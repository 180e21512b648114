/*
 * Posted task that resets the voice popup's player and then dismisses the popup.
 */
package com.sina.hongweibo.view;

class PopupDismissRunnable implements Runnable {

   final VoiceRecordPopup popup;

   PopupDismissRunnable(VoiceRecordPopup popup) {
      this.popup = popup;
   }

   @Override
   public void run() {
      this.popup.resetPlayer();
      this.popup.dismiss();
   }
}
