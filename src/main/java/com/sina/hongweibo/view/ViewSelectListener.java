package com.sina.hongweibo.view;

import android.view.View;

/**
 * 视图被选中时的回调接口
 */
public interface ViewSelectListener {

  /**
   * 视图被选中时回调此接口方法
   *
   * @param container
   *          视图对应的容器
   * @param viewId
   *          被选中的视图的标识
   */
  void onViewSelected(View container, int viewId);
}
