/*
 * Requests a ChatMessage for a keyword and, if the activity is still open, stores it as the
 * activity's adTracker and starts a LoadImageTask with it.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.ChatMessage;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class DetailLoadRunnable implements Runnable
{
  final DetailWeiboActivity activity;
  final String keyword;

  DetailLoadRunnable(DetailWeiboActivity detailweiboactivity, String s)
  {
    activity = detailweiboactivity;
    keyword = s;
  }

  /**
   * Fetches content for keyword through fetchChatMessage. Network and server errors are printed and
   * dropped, while other exceptions propagate.
   */
  public void run() {
    ChatMessage chatmsg = null;
    try {
      chatmsg = NetEngineFactory.getInstance(activity.getApplicationContext()).
          fetchChatMessage("content", "pos4fcf18d171f3f", keyword, activity.themeManager.getThemeName());
    } catch (NetworkException networkexception){
      networkexception.printStackTrace();
    } catch (NetworkException2 networkexception2){
      networkexception2.printStackTrace();
    } catch (ServerException serverexception){
      serverexception.printStackTrace();
    } finally {
        // 请求失败时 chatmsg 为空，不做处理
        if (chatmsg != null && !activity.isFinishing()){
          activity.adTracker = chatmsg;
          AppUtils.executeTask(new LoadImageTask(activity), chatmsg);
        }
    }
  }
}
