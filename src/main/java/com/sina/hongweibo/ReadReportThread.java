/*
 * Started by HomeListAdapter.notifyDataSetChanged with a copy of the adapter's items. It builds
 * one UserInfo per non-null item, holding that post's id and author uid, wraps the list in an
 * XmlInfoList2, and passes it with the current config to BusinessFacade.saveHomeUsers.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the authors of the given posts to the current account's home users on its own thread;
 * network errors are only logged.
 */
class ReadReportThread extends Thread {

  final HomeListAdapter adapter;
  
  /**
   * A copy made by the caller, so the adapter can rebuild its own list while this thread runs.
   */
  final List<Object> items;

  ReadReportThread(HomeListAdapter adapter, List<Object> item) {
      this.adapter = adapter;
      items = item;
  }

  @Override
  public void run() {
      XmlInfoList2 infos = new XmlInfoList2();
      List<UserInfo> ids = new ArrayList<UserInfo>();
      for (Object item : items) {
          // Null entries are skipped; every other entry is cast to Mblog.
          if (item != null) {
              UserInfo info = new UserInfo();
              info.mblogId = ((Mblog) item).mblogId;
              info.uid = ((Mblog) item).uid;
              ids.add(info);
          }
      }
      infos.infos = ids;
      try {
          // AppState.currentConfig is read when the thread runs, not when it was created.
          BusinessFacade.getInstance(adapter.activity).saveHomeUsers(adapter.activity, AppState.currentConfig, infos);
      } catch (NetworkException e) {
          AppUtils.logException(e);
      }
  }

}
