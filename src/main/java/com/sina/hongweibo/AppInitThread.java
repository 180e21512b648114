/*
 * Runs the application's background initialization on its own thread by calling runBackgroundInit.
 */
package com.sina.hongweibo;

class AppInitThread extends Thread
{
  final WeiboApplication application;

  AppInitThread(WeiboApplication weiboApplication)
  {
    this.application = weiboApplication;
  }

  public void run() {
    application.runBackgroundInit();
  }
}
