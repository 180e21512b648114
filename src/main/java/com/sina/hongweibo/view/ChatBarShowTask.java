/*
 * Runnable that, when run, makes the chat bar's emotion view visible.
 */
package com.sina.hongweibo.view;

import android.view.View;

class ChatBarShowTask implements Runnable {

  ChatBarShowTask(final ChatMessageBar chatBar) {
    this.chatBar = chatBar;
  }

  final ChatMessageBar chatBar;

  @Override
  public void run() {
    chatBar.emotionView.setVisibility(View.VISIBLE);
  }

}
