/*
 * Repeating task that shows voice playback progress as current seconds over total seconds and
 * moves the audio button's progress. It reposts itself every second whether or not it drew
 * anything, so the popup must remove it from the handler to stop it.
 */
package com.sina.hongweibo.view;

class PlaybackProgressUpdater implements Runnable {

   final VoiceRecordPopup popup;

   PlaybackProgressUpdater(VoiceRecordPopup popup) {
      this.popup = popup;
   }

   @Override
   public void run() {
      if (this.popup.hintText != null && this.popup.player != null) {
         this.popup.hintText.setText(this.popup.formatDuration(this.popup.player.getCurrentPosition() / 1000,
               (int) this.popup.duration / 1000));
         this.popup.audioButton.setProgess(this.popup.player.getCurrentPosition() / 1000);
      }

      // update the playback position once a second
      this.popup.handler.postDelayed(this, 1000L);
   }
}
