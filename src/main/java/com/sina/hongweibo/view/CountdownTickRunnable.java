/*
 * One tick of the voice recording timer, posted on the popup's handler every 1000 ms. Each run
 * shows the elapsed seconds and reposts itself until 60 is reached. That run stops and releases
 * the recorder, marks the recording successful with a 60000 ms duration and refreshes the popup.
 */
package com.sina.hongweibo.view;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import com.sina.hongweibo.R;

class CountdownTickRunnable implements Runnable {

   final VoiceRecordPopup popup;

   CountdownTickRunnable(VoiceRecordPopup popup) {
      this.popup = popup;
   }

   @Override
   public void run() {
      if (this.popup.hintText != null) {
         Spannable spannable = new SpannableString(this.popup.formatDuration(this.popup.elapsedSeconds, 60));
         // The larger text size spans characters 0 to 4 of the formatted time, so that string must
         // have at least four characters.
         spannable.setSpan(new AbsoluteSizeSpan(this.popup.context.getResources().getDimensionPixelSize(R.dimen.reocrd_time_big)), 0, 4, 33);
         this.popup.timerText.setText(spannable);
      }

      // recording is stopped once it reaches 60 seconds
      if (this.popup.elapsedSeconds < 60) {
         // At 59 the run shows 59 and posts one more tick, which shows 60 and stops.
         this.popup.elapsedSeconds++;
         this.popup.handler.postDelayed(this, 1000L);
      } else {
         this.popup.handler.removeCallbacks(this);
         this.popup.duration = 60000L;
         this.popup.recorder.stop();
         this.popup.recorder.release();
         this.popup.showToast(R.string.voice_record_maxdur);
         this.popup.recordSuccess = true;
         this.popup.setRecordState(3);
         this.popup.setTouchable(true);
         this.popup.update();
         this.popup.updateUi();
      }
   }
}
