/*
 * Runnable that starts a new GuideItemTask for the same owner with the earlier task's request type
 * and guide item.
 */
package com.sina.hongweibo.view;

class GuideRetryRunnable implements Runnable {
    final GuideItemTask task;

    GuideRetryRunnable(GuideItemTask t) {
        task = t;
    }

    @Override
    public void run() {
        new GuideItemTask(task.owner).execute(task.requestType, task.guideItem);
    }
}
