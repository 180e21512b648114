/*
 * Worker loop for TaskQueue: it blocks on the shared tasks list until work exists, takes the first
 * task under the lock, runs it outside the lock, pauses, and then reports idle if nothing remains.
 */
package com.sina.hongweibo.sendqueue;

import com.sina.hongweibo.util.AppUtils;

class QueueWorker extends Thread {
    final TaskQueue queue;

    QueueWorker(TaskQueue queue) {
        this.queue = queue;
    }

    public void run() {
        while (this.queue.running) {
            Runnable task;
            synchronized (this.queue.tasks) {
                while (this.queue.tasks.isEmpty()) {
                    try {
                        // Interrupts are swallowed, so the worker keeps waiting until a task
                        // actually arrives.
                        this.queue.tasks.wait();
                    } catch (InterruptedException e) {
                    }
                }
                task = (Runnable) this.queue.tasks.removeFirst();
            }
            try {
                // A RuntimeException is logged instead of ending the thread, so one failing task
                // does not shrink the pool.
                task.run();
            } catch (RuntimeException e2) {
                AppUtils.logException(e2);
            }
            try {
                // A fixed 4000 ms pause follows every task, failed ones included, which spaces out
                // consecutive tasks on this worker.
                Thread.sleep(4000);
            } catch (InterruptedException e3) {
                AppUtils.logException(e3);
            }
            synchronized (this.queue.tasks) {
                if (this.queue.tasks.isEmpty()) {
                    this.queue.notifyIdle();
                }
            }
        }
    }
}
