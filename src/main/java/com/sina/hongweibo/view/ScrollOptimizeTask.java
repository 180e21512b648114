/*
 * Runnable that CardAdapter posts to an app list view, turning on its scroll optimization when the
 * queued task runs.
 */
package com.sina.hongweibo.view;

class ScrollOptimizeTask implements Runnable {
   final CardAdapter adapter;
   final CardAppListView listView;

   ScrollOptimizeTask(CardAdapter adapter, CardAppListView listView) {
      this.adapter = adapter;
      this.listView = listView;
   }

   @Override
   public void run() {
      this.listView.setScrollOptimize(true);
   }
}
