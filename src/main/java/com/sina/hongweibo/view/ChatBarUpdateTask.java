/*
 * Runnable that, when run, asks the chat bar to show the soft input.
 */
package com.sina.hongweibo.view;

class ChatBarUpdateTask implements Runnable {

  ChatBarUpdateTask(final ChatMessageBar chatBar) {
    this.chatBar = chatBar;
  }

  final ChatMessageBar chatBar;

  @Override
  public void run() {
    chatBar.setSoftInputVisible(true);
  }

}
