/*
 * Runnable that sleeps two minutes (2 × 60 × 1000 = 120000 ms) on its own thread and then runs
 * CrashReporter.uploadLog; an interrupt only shortens the wait.
 */
package com.sina.hongweibo.crashlog;

import android.content.Context;

class DelayedUploadTask implements Runnable {
    final CrashReporter reporter;
    final Context context;

    DelayedUploadTask(CrashReporter reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2 * 60 * 1000L);
        } catch (InterruptedException e) {
        }
        reporter.uploadLog(context);
    }
}
