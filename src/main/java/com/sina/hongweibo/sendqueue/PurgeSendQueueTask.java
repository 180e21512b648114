/*
 * TimerTask that shows the manager's done notification as a status notification with the stored
 * start and end range values. It then posts that notification under id 1, cancels id 1, and
 * finally purges cancelled tasks from the timer it was given.
 */
package com.sina.hongweibo.sendqueue;

import java.util.Timer;
import java.util.TimerTask;

class PurgeSendQueueTask extends TimerTask {
    final int endRange;
    final int startRange;
    final Timer timer;
    final SendQueueManager owner;

    PurgeSendQueueTask(SendQueueManager sendQueueManager, int start, int end, Timer timer) {
        this.owner = sendQueueManager;
        this.startRange = start;
        this.endRange = end;
        this.timer = timer;
    }

    public void run() {
        this.owner.notifier.showStatusNotification(this.owner.appContext, this.owner.doneNotification, this.startRange, this.endRange);
        this.owner.notifier.showNotification(1, this.owner.doneNotification);
        this.owner.notifier.cancelNotification(1);
        this.timer.purge();
    }
}
