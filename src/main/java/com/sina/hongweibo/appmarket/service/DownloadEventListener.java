/*
 * Turns each download job event for AppMarketService into a stored record, a status-bar
 * notification and a broadcast through NotificationSender. onRunning inserts the job's record with
 * save, while failure, completion, cancel and pause rewrite it with update. onAllFinished posts
 * the summary, clears the update status when no update is pending, and stops the service.
 */
package com.sina.hongweibo.appmarket.service;

import com.sina.hongweibo.appmarket.notification.NotificationSender;
import com.sina.hongweibo.appmarket.data.dao.DownloadJob;
import com.sina.hongweibo.appmarket.data.dao.DownloadJobListener;
import com.sina.hongweibo.appmarket.util.AppPrefs;

class DownloadEventListener implements DownloadJobListener {
    final AppMarketService service;

    DownloadEventListener(AppMarketService appMarketService) {
        this.service = appMarketService;
    }

    @Override
    public void onFailed(DownloadJob job) {
        // The record is updated before showDownloadResult, which starts installation for state 4
        // and hands state 5 to showDownloadStatus.
        service.downloadRecords.update(job.getInfo());
        service.showDownloadResult(job, service.getApplicationContext());
        NotificationSender.sendDownloadFailed(service.getApplicationContext(), job.getInfo());
    }

    @Override
    public void onReady(DownloadJob job) {
        service.showDownloadStart(job, service.getApplicationContext());
        NotificationSender.sendDownloadStart(service.getApplicationContext(), job.getInfo());
    }

    @Override
    public void onProgress(DownloadJob job) {
        service.showDownloadProgress(job, service.getApplicationContext());
        NotificationSender
                .sendDownloadUpdate(service.getApplicationContext(), job.getInfo(), job.getInfo().getStatus());
    }

    @Override
    public void onCompleted(DownloadJob job) {
        service.downloadRecords.update(job.getInfo());
        service.showDownloadResult(job, service.getApplicationContext());
        NotificationSender.sendDownloadFinish(service.getApplicationContext(), job.getInfo());
    }

    @Override
    public void onRunning(DownloadJob job) {
        // This event uses save rather than update, and it also raises the update status flag and
        // broadcasts a data change.
        service.downloadRecords.save(job.getInfo());
        AppPrefs.getInstance(service).setWeiboUpdateStatus(true);
        NotificationSender.sendDataChanged(service.getApplicationContext());
        NotificationSender.sendDownloadStart(service.getApplicationContext(), job.getInfo());
    }

    @Override
    public void onAllFinished() {
        service.showDownloadSummary(service.getApplicationContext());

        AppPrefs prefs = AppPrefs.getInstance(service.getApplicationContext());
        // The update status stays set while prefs still report an available update.
        if (!prefs.hasUpdate()) {
            prefs.setWeiboUpdateStatus(false);
            NotificationSender.sendDataChanged(service.getApplicationContext());
        }
        NotificationSender.sendAllFinished(service.getApplicationContext());
        // Ends the service once all jobs are done.
        service.stopSelf();
    }

    @Override
    public void onCanceled(DownloadJob job) {
        service.downloadRecords.update(job.getInfo());
        NotificationSender.sendDownloadStopped(service.getApplicationContext(), job.getInfo());
        // Cancels the shared download notification only when no jobs remain.
        service.refreshDownloadNotification(job, service.getApplicationContext());
    }

    @Override
    public void onPaused(DownloadJob job) {
        service.downloadRecords.update(job.getInfo());
        NotificationSender.sendDownloadPaused(service.getApplicationContext(), job.getInfo());
        service.refreshDownloadNotification(job, service.getApplicationContext());
    }
}
