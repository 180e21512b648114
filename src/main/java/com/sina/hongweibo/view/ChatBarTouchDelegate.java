/*
 * Turns the chat bar's touch area into a press-and-hold control. A press opens the popup, marks
 * the hint pressed and shows the second hint text. A release or cancel clears the press, resets
 * the popup content and restores the first hint.
 */
package com.sina.hongweibo.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.sina.hongweibo.R;

class ChatBarTouchDelegate extends TouchDelegate {

  ChatBarTouchDelegate(final ChatMessageBar chatBar, final Rect bounds, final View delegateView) {
    super(bounds, delegateView);
    this.chatBar = chatBar;
  }

  final ChatMessageBar chatBar;

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        chatBar.showPopup();
        chatBar.hintView.setPressed(true);
        chatBar.hintView.setText(chatBar.getResources().getString(R.string.hint_two));
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        chatBar.hintView.setPressed(false);
        chatBar.resetPopupContent();
        chatBar.hintView.setText(chatBar.getResources().getString(R.string.hint_one));
        break;
      default:
        break;
    }
    // Every action, including the ignored ones, is reported as handled.
    return true;
  }

}
