/*
 * Forwards every click to the chat bar's listener as a cancel, and does nothing when no listener
 * is set.
 */
package com.sina.hongweibo.view;

import android.view.View;

class ChatBarClickListener implements View.OnClickListener {

  ChatBarClickListener(final ChatMessageBar chatBar) {
    this.chatBar = chatBar;
  }

  final ChatMessageBar chatBar;

  @Override
  public void onClick(final View v) {
    if (chatBar.chatListener != null) {
      chatBar.chatListener.onCancel();
    }
  }

}
