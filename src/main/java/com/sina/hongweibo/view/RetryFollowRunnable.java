/*
 * Replays a failed follow request by starting a new FollowTask with the earlier task's action and
 * contact match.
 */
package com.sina.hongweibo.view;

class RetryFollowRunnable implements Runnable {
   final FollowTask task;

   RetryFollowRunnable(FollowTask task) {
      super();
      this.task = task;
   }

   public void run() {
      Object[] params = new Object[]{this.task.action, this.task.item};
      (new FollowTask(this.task.itemView)).execute(params);
   }
}
