package com.sina.hongweibo.view;

/**
 * Callback that receives a view's new width and height.
 */
public interface SizeChangeListener {

  /**
   * 回调当前view的尺寸变化。
   *
   * @param width
   *          宽度
   * @param height
   *          高度
   */
  void onSizeChanged(int width, int height);
}
