/*
 * Callbacks through which the chat bar reports start and stop, sent messages, located positions,
 * showing, hiding and cancellation.
 */
package com.sina.hongweibo.view;

/**
 * 当前类是{@link ChatMessageBar}的监听器
 */
public interface ChatBarListener {

  void onStart();

  void onSend(String clientId, String msg);

  void onMessage(LabelledPosition location);

  void onStop();

  void onShow();

  void onHide();

  void onCancel();
}
