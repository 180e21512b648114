/*
 * Runs the pull scheduler's doPullWork once on a background thread. The task returns no result and
 * has no UI callbacks, and the stored service is not used here.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.i.push.PullScheduler;

class PushRegisterTask extends AsyncTask<Void, Void, Void> {

    final PushService service;
    final PullScheduler worker;

    PushRegisterTask(PushService host, PullScheduler pullScheduler) {
        service = host;
        worker = pullScheduler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runWork(params);
    }

    protected Void runWork(Void... params) {
        worker.doPullWork();
        return null;
    }

}
