/*
 * Background job started by CrashReporter.init: on its own thread it fetches the log settings and
 * stores them on the reporter, but only while the reporter still has none.
 */
package com.sina.hongweibo.crashlog;

import android.content.Context;

class ConfigLoadTask implements Runnable {
    final CrashReporter reporter;
    final Context context;

    ConfigLoadTask(CrashReporter reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public void run() {
        if (reporter.config == null) {
            reporter.config = reporter.loadConfig(context);
        }
    }
}
