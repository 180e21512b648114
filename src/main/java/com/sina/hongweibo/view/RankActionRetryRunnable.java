/*
 * Reruns a rank action with the same view, action type and user. An AsyncTask can execute only
 * once, so a new task is built.
 */
package com.sina.hongweibo.view;

class RankActionRetryRunnable implements Runnable {

   final UserRankActionTask task;

   RankActionRetryRunnable(UserRankActionTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      new UserRankActionTask(this.task.rankView).execute(this.task.actionType, this.task.userProfile);
   }
}
