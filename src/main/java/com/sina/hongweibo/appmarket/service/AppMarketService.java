/*
 * Runs the app market's background work: starting, pausing, cancelling and resuming download jobs
 * sent by intent action, checking for app updates and push content, and posting status-bar
 * notifications. onStart dispatches on the intent action, and download jobs report back through
 * DownloadEventListener, which calls the show methods here. Update and push checks run
 * asynchronously through PushManager; their results reach UpdateResponseCallback and
 * AppInfoCallback, which hand storage to worker threads that call saveUpdateList, saveAppInfo,
 * checkTimeWindow and finishUpdateCheck. The download notifications share id 6789, so each new one
 * replaces the previous, and most non-download paths end with stopSelf.
 */
package com.sina.hongweibo.appmarket.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.activity.AppDetailActivity;
import com.sina.hongweibo.appmarket.activity.ApplicationsListActivity;
import com.sina.hongweibo.appmarket.activity.DownloadMainActivity;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.data.DownloadTask;
import com.sina.hongweibo.appmarket.data.PushInfoStore;
import com.sina.hongweibo.appmarket.data.UpdateDao;
import com.sina.hongweibo.appmarket.notification.AppmarketReceiver;
import com.sina.hongweibo.appmarket.notification.NotificationSender;
import com.sina.hongweibo.appmarket.data.dao.DownloadJob;
import com.sina.hongweibo.appmarket.data.dao.DownloadJobListener;
import com.sina.hongweibo.appmarket.data.dao.DownloadJobManager;
import com.sina.hongweibo.appmarket.util.AppPrefs;
import com.sina.hongweibo.appmarket.util.AppUtils;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;
import com.sina.hongweibo.appmarket.util.PackageUtil;
import com.sina.hongweibo.appmarket.util.PushManager;
import com.sina.hongweibo.appmarket.util.UpdateHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppMarketService extends Service {
    /**
     * This is the shared manager from getInstance; every job action and the job counts shown in
     * notifications go through it.
     */
    private DownloadJobManager downloadManager;
    /**
     * Holds the stored update list; saveUpdateList replaces its content.
     */
    private UpdateDao appListStore;
    /**
     * Download records, saved and updated by DownloadEventListener as job events arrive.
     */
    AppDownloadInfoDBManager downloadRecords;
    /**
     * True while an update check started by the internal check action is running;
     * UpdateCheckWorker reads it and finishUpdateCheck clears it.
     */
    boolean updateChecking = false;
    /**
     * One listener instance is given to every job this service creates, so all job events reach
     * this same service.
     */
    private DownloadJobListener jobListener = new DownloadEventListener(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = DownloadJobManager.getInstance(this);
        appListStore = new UpdateDao(this);
        downloadRecords = new AppDownloadInfoDBManager(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent carries no action, so there is nothing to do.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        DownloadJob downloadJob;
        if (action.equals("com_sina_appmarket_startservice_start_job")) {
            LogUtil.debug("AppMarketService", "STAR SERVICE");
            // Each job action wraps the serialized DownloadInfo extra in a new DownloadJob with
            // the shared listener: start schedules it, pause pauses it, stop cancels it and resume
            // adds it.
            downloadJob = new DownloadJob((DownloadInfo) intent.getSerializableExtra("com_sina_appmarket_downloadjob_key"),
                    jobListener);
            downloadManager.scheduleJob(downloadJob);
        } else if (action.equals("com_sina_appmarket_startservice_pause_job")) {
            downloadJob = new DownloadJob((DownloadInfo) intent.getSerializableExtra("com_sina_appmarket_downloadjob_key"),
                    jobListener);
            downloadManager.pauseJob(downloadJob);
        } else if (action.equals("com_sina_appmarket_startservice_stop_job")) {
            downloadJob = new DownloadJob((DownloadInfo) intent.getSerializableExtra("com_sina_appmarket_downloadjob_key"),
                    jobListener);
            downloadManager.cancelJob(downloadJob);
        } else if (action.equals("com_sina_appmarket_startservice_resume_job")) {
            downloadJob = new DownloadJob((DownloadInfo) intent.getSerializableExtra("com_sina_appmarket_downloadjob_key"),
                    jobListener);
            downloadManager.addJob(downloadJob);
        } else if (action.equals("com_sina_appmarket_startservice_stop_all_job")) {
            downloadManager.cancelAll();
        } else if (action.equals("com_sina_appmarket__startservice_start_check_update_ext")) {
            Log.d("AppMarketService", "check update start");
            startUpdateCheck();
        } else if (action.equals("com_sina_appmarket__startservice_start_check_update_int")) {
            // This internal path uses the two-hour isUpdateDue test instead of the per-day test in
            // startUpdateCheck, and it never requests push content.
            long lastUpdate = AppPrefs.getInstance(this).getUpdateTime();
            // Marks the check as internal, so that UpdateCheckWorker leaves the update
            // notification's shown flag as it is.
            updateChecking = true;
            PushManager pushManager = PushManager.getInstance(getApplicationContext());
            if (isUpdateDue(lastUpdate) && !pushManager.isUpdateInProgress()) {
                pushManager.checkUpdateAsync(new UpdateResponseCallback(this));
                // On this path the update alarm is rescheduled only when a check actually starts.
                UpdateHelper.scheduleAlarm(this);
                LogUtil.writeUpdateLog(2);
            } else {
                LogUtil.writeUpdateLog(21);
                stopSelf();
            }
        } else if (action.equals("com_sina_appmarket_startservice_show_notify")) {
            LogUtil.debug("jdoe", "com_sina_appmarket_startservice_show_notify");
            // Re-runs the window check with the start and end times last stored by an update or
            // push result, then stops the service.
            AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
            String start = prefs.getNotifyStartTime();
            String end = prefs.getNotifyEndTime();
            checkTimeWindow(start, end);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("AppMarketService", "ondestroy");
        super.onDestroy();
    }

    /**
     * Chooses between an update check, a push request, both or neither, based on whether each last
     * happened today and on PushManager's flags; the update alarm is rescheduled first in every
     * case. For example, with lastUpdate yesterday, lastPush today and nothing in progress, the
     * first branch fails on lastPush and the second passes, so only the update check runs.
     */
    private synchronized void startUpdateCheck() {
        PushManager pushManager = PushManager.getInstance(getApplicationContext());
        UpdateHelper.scheduleAlarm(this);
        long lastUpdate = AppPrefs.getInstance(this).getUpdateTime();
        long lastPush = AppPrefs.getInstance(this).getPushTime();

        // Both are due: neither happened today, no check is running and no push is marked sent.
        if (!isSameDay(lastUpdate) && !pushManager.isUpdateInProgress() && !isSameDay(lastPush)
                && !pushManager.isPushSent()) {
            pushManager.checkUpdateAsync(new UpdateResponseCallback(this));
            pushManager.sendPush(new AppInfoCallback(this));
            LogUtil.writeUpdateLog(0);
            LogUtil.writeUpdateLog(1);
        } else if (!isSameDay(lastUpdate) && !pushManager.isUpdateInProgress()
                && (isSameDay(lastPush) || pushManager.isPushSent())) {
            // Only the update check is due, because a push already happened today or is marked
            // sent.
            pushManager.checkUpdateAsync(new UpdateResponseCallback(this));
            LogUtil.writeUpdateLog(0);
        } else if (isSameDay(lastUpdate) && !isSameDay(lastPush) && !pushManager.isPushSent()) {
            // Only the push is due; this branch does not look at the in-progress flag.
            pushManager.sendPush(new AppInfoCallback(this));
            LogUtil.writeUpdateLog(1);
        } else {
            // Nothing is due, or a check is running with no push due, so the service stops at
            // once.
            LogUtil.writeUpdateLog(20);
            stopSelf();
        }
    }

    /**
     * Both update-result paths call this, so the in-progress flag is cleared even when the
     * response was missing or empty.
     */
    final void finishUpdateCheck() {
        PushManager.getInstance(getApplicationContext()).setUpdateInProgress(false);
        updateChecking = false;
        stopSelf();
    }

    /**
     * A value of -1 means no time is stored and counts as not today. Otherwise the year, month and
     * day of month are compared in the default time zone, so 23:59 yesterday checked at 00:01
     * today gives false.
     */
    private boolean isSameDay(long lastTime) {
        if (lastTime == -1)
            return false;
        Date lastTimeDate = new Date();
        lastTimeDate.setTime(lastTime);
        Calendar currentTime = Calendar.getInstance();
        Date currentDate = currentTime.getTime();
        if (lastTimeDate.getYear() == currentDate.getYear() && lastTimeDate.getMonth() == currentDate.getMonth()
                && lastTimeDate.getDate() == currentDate.getDate()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isUpdateDue(long lastTime) {
        // A check is due when nothing is stored or more than 7,200,000 ms (two hours) have passed.
        // A check 3 hours ago gives 10,800,000 > 7,200,000, so it is due; one exactly two hours
        // ago is not.
        return ((lastTime == -1) || (System.currentTimeMillis() - lastTime > (2 * 60 * 60 * 1000)));
    }

    /**
     * Show notification for update count.
     * 
     * @param context target context
     */
    private void showUpdateNotification(Context context) {
        // The count is read through a new UpdateDao rather than the appListStore field. The
        // notification opens DownloadMainActivity on page 1 and uses id 6790, so a later call
        // replaces it.
        UpdateDao updateDao = new UpdateDao(getApplicationContext());
        int count = updateDao.getUpdateCount();
        Intent newIntent = new Intent(context, DownloadMainActivity.class);
        newIntent.putExtra("com_sina_appmarket_download_page", 1);
        PendingIntent intent = PendingIntent.getActivity(context, 6790, newIntent, 134217728);
        String text = getResources().getString(R.string.market_download_noti_update_title);
        String content = String.format(getResources().getString(R.string.market_download_noti_update_details), count);
        String tickerMessage = getResources().getString(R.string.market_download_noti_update_titck_text);
        NotificationSender.showNotification(getApplicationContext(), 2130838363, tickerMessage,
                System.currentTimeMillis(), text, content, intent, 6790, Notification.FLAG_AUTO_CANCEL);
    }

    void showAppNotification(DownloadTask progress, Context context) {
        // Opens AppDetailActivity for the pushed item. The task's version code is passed as APPID,
        // its save path is both ticker and title, and its file MD5 field is the body.
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("APPID", progress.getVersionCode());
        intent.putExtra("ENTER_TYPE", 21);
        intent.putExtra("com_sina_appmarket_appmarket_type_push", true);
        intent.putExtra("ly", 16);
        PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, 134217728);
        String text = progress.getSavePath();
        String content = progress.getFileMd5();
        NotificationSender.showNotification(getApplicationContext(), 2130838363, text,
                System.currentTimeMillis(), text, content, pintent, 6791, Notification.FLAG_AUTO_CANCEL);
    }

    void showCategoryNotification(DownloadTask progress, Context context) {
        // Opens the category list with the task's version code as the category id and its save
        // path as the category name. It shares id 6791 with showAppNotification, so only one push
        // notification is visible at a time.
        Intent intent = new Intent(context, ApplicationsListActivity.class);
        intent.putExtra("cateid", String.valueOf(progress.getVersionCode()));
        intent.putExtra("catename", progress.getSavePath());
        intent.putExtra("catetype", "1");
        intent.putExtra("ly", 16);
        intent.putExtra("com_sina_appmarket_appmarket_type_push", true);
        PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, 134217728);
        String text = progress.getSavePath();
        String content = progress.getFileMd5();
        NotificationSender.showNotification(getApplicationContext(), 2130838363, text,
                System.currentTimeMillis(), text, content, pintent, 6791, Notification.FLAG_AUTO_CANCEL);
    }

    /**
     * Send one notification to show information about push.
     */
    private void showPushNotification() {
        // Reads back the task stored by saveAppInfo; nothing is shown when none is stored or its
        // progress field is 0.
        DownloadTask progress = new PushInfoStore(getApplicationContext()).loadPushInfo();
        if (progress != null && progress.getProgress() != 0) {
            // The id field picks the kind of notification: 0 opens an app, 1 opens a category, and
            // any other value shows nothing.
            if (null != progress && progress.getId() == 0) {
                showAppNotification(progress, this);
            } else if (progress.getId() == 1) {
                showCategoryNotification(progress, this);
            }
        }
    }

    /**
     * Shows pending notifications when the current time is inside the start-to-end window, or sets
     * an alarm for the start when that time is still ahead. With 09:00 and 21:00, a call at 08:30
     * sets an alarm for 09:00 today, a call at 12:00 considers the notifications, and a call at
     * 22:00 does nothing.
     */
    void checkTimeWindow(String startTime, String endTime) {
        // Without a network or a loaded config, nothing is shown and no alarm is set.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        if (AppState.currentConfig == null) {
            return;
        }
        Date startDate = parseTime(startTime);
        Date endDate = parseTime(endTime);
        Date current = Calendar.getInstance().getTime();
        if (current.before(startDate)) {
            scheduleAlarm(startDate);
        } else if (current.after(startDate) && current.before(endDate)) {
            AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
            // Each notification is shown once until its flag is cleared: the update flag by
            // UpdateCheckWorker on the external path, the push flag by AppListSaver.
            boolean update = prefs.isUpdateNotifyShown();
            boolean push = prefs.isPushNotifyShown();
            int count = prefs.getPushSwitch();
            // The update notification also needs the push switch stored from the update response
            // to equal 1.
            if (!update && count == 1) {
                showUpdateNotification(getApplicationContext());
                prefs.setUpdateNotifyShown(true);
            }
            if (!push) {
                showPushNotification();
                prefs.setPushNotifyShown(true);
            }
        }
    }

    /**
     * Parse time string like 13:23 to Date.
     */
    private Date parseTime(String time) {
        // Only the hour and minute of the current time are replaced, so seconds and milliseconds
        // are kept; "13:23" gives today at 13:23. On a null or malformed string the exception is
        // printed and the current time is returned unchanged, because both numbers are parsed
        // before either is set.
        Calendar newCal = Calendar.getInstance();
        Date strDate = newCal.getTime();
        try {
            String[] tempArray = time.split(":");
            int hour = Integer.parseInt(tempArray[0]);
            int minute = Integer.parseInt(tempArray[1]);
            strDate.setHours(hour);
            strDate.setMinutes(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Schedule new alarm.
     * 
     * @param date alarm time
     */
    private void scheduleAlarm(Date date) {
        // Request code 0 and the same intent are used on every call, so each call yields the same
        // PendingIntent and replaces the earlier alarm. RTC_WAKEUP fires at the wall-clock time
        // even while the device sleeps.
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, AppmarketReceiver.class);
        intent.setAction("com_sina_appmarket_alarm_show_notify");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 134217728);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
    }

    synchronized void saveAppInfo(DownloadTask appInfo) {
        // Only a task with a positive version code is stored; any other task leaves the previous
        // push info in place.
        if (appInfo.getVersionCode() > 0) {
            PushInfoStore store = new PushInfoStore(getApplicationContext());
            store.savePushInfo(appInfo);
        }
    }

    synchronized boolean saveUpdateList(List list) {
        // Returns the DAO's result, which UpdateCheckWorker treats as whether any updates exist.
        return appListStore.replaceUpdates(list);
    }

    void refreshDownloadNotification(DownloadJob job, Context context) {
        // The shared download notification is cancelled only once the manager reports no jobs;
        // otherwise the last one stays.
        LogUtil.debug("AppMarketService", job.getInfo().getName() + "displayOneNotifiCancel");
        if (downloadManager.getTotalCount() == 0) {
            NotificationSender.cancelNotification(getApplicationContext(), 6789);
        }
    }

    /**
     * Posts the ongoing download notification with id 6789 and FLAG_NO_CLEAR. The title is the
     * shortened job name, a separator, then the info's status value and a percent sign. The text
     * gives the total job count and, when above 0, the number of jobs in state 4.
     */
    void showDownloadProgress(DownloadJob job, Context context)
    {
        Intent in = new Intent(context, DownloadMainActivity.class);
        in.putExtra("com_sina_appmarket_download_page", 0);
        PendingIntent intent = PendingIntent.getActivity(context, 0, in, 134217728);
        int progress = job.getInfo().getStatus();
        StringBuilder finalTitle = new StringBuilder();
        int totalJobs = AppMarketService.this.downloadManager.getTotalCount();
        if (totalJobs > 0) {
            String pre = getResources().getString(R.string.market_download_noti_totle_num);
            String x = String.format(pre, totalJobs);
            finalTitle.append(x);
        }
        int completedJobs = AppMarketService.this.downloadManager.countByStatus(4);
        if (completedJobs > 0) {
            String pre = getResources().getString(R.string.market_download_noti_completed_num);
            finalTitle.append(String.format(pre, completedJobs));
        }
        String finalText = AppUtils.ellipsize(job.getInfo().getName(), 10) + "\uff1a" + progress + "%";
        NotificationSender.showNotification(getApplicationContext(), 2130838363,
                null, // tick message
                System.currentTimeMillis(), finalText, // title
                finalTitle.toString(), // content,
                intent, 6789, Notification.FLAG_NO_CLEAR);
    }

    /**
     * Uses the same id and no-clear flag as the progress notification and so replaces it; the
     * begin text with the job name serves as both ticker and title.
     */
    final void showDownloadStart(DownloadJob job, Context context)
    {
        LogUtil.debug("AppMarketService", job.getInfo().getName() + "DOWNLOAD BEGIN");
        Intent intent = new Intent(context, DownloadMainActivity.class);
        intent.putExtra("com_sina_appmarket_download_page", 0);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 134217728);
        LogUtil.debug("downloadbegin", job.getInfo().getName() + "");
        String x = job.getInfo().getName();
        String content = String.format(getResources().getString(R.string.market_download_noti_begin), x);
        StringBuilder finalTitle = new StringBuilder();
        int totalJobs = AppMarketService.this.downloadManager.getTotalCount();
        if (totalJobs > 0) {
            String pre = getResources().getString(R.string.market_download_noti_totle_num);
            finalTitle.append(String.format(pre, totalJobs));
        }

        int completedJobs = AppMarketService.this.downloadManager.countByStatus(4);
        if (completedJobs > 0) {
            String pre = getResources().getString(R.string.market_download_noti_completed_num);
            finalTitle.append(String.format(pre, completedJobs));
        }
        String finalText = String.format(getResources().getString(R.string.market_download_noti_begin), job.getInfo()
                .getName());
        NotificationSender.showNotification(getApplicationContext(), 2130838363,
                content, // tick message
                System.currentTimeMillis(), finalText, // title
                finalTitle.toString(), // content,
                pIntent, 6789, Notification.FLAG_NO_CLEAR);
    }

    /**
     * Posts the final summary after all jobs. With 5 total and 3 finished, the text gives 5 and 3
     * and the title reports 2 failed; with 5 and 5, the text gives only the total and the title
     * says all are complete. With no jobs the notification is cancelled instead, and a finished
     * count above the total throws IllegalArgumentException.
     */
    void showDownloadSummary(Context context)
    {
        Intent newIntent = new Intent(context, DownloadMainActivity.class);
        newIntent.putExtra("com_sina_appmarket_download_page", 0);
        PendingIntent intent = PendingIntent.getActivity(context, 0, newIntent, 134217728);
        StringBuilder title = new StringBuilder();
        StringBuilder content = new StringBuilder();
        int totalJobs = AppMarketService.this.downloadManager.getTotalCount();
        int completedJobs = AppMarketService.this.downloadManager.getFinishedCount();
        if (totalJobs > 0) {
            String pre = getResources().getString(R.string.market_download_noti_totle_num);
            content.append(String.format(pre, totalJobs));
            if ((totalJobs - completedJobs) < 0) {
                throw new IllegalArgumentException("current downTask must be wrong");
            }
            if ((totalJobs - completedJobs) > 0) {
                pre = getResources().getString(R.string.market_download_noti_completed_num);
                content.append(String.format(pre, completedJobs));
                title.append(String.format(getResources().getString(R.string.market_download_noti_failed_num),
                        (totalJobs - completedJobs)));
            } else if ((totalJobs - completedJobs) == 0) {
                title.append(getResources().getString(R.string.market_download_noti_all_completed));
            }
            NotificationSender.showNotification(getApplicationContext(), 2130838363,
                    null, // tick message
                    System.currentTimeMillis(), title.toString(), // title
                    content.toString(), // content,
                    intent, 6789, Notification.FLAG_AUTO_CANCEL);

        } else {
            NotificationSender.cancelNotification(getApplicationContext(), 6789);
        }
    }

    /**
     * Posts the failure notification with the shortened job name in the failed text. It uses the
     * same id and job counts as the others, but it can be swiped away.
     */
    final void showDownloadStatus(DownloadJob job, Context context) {
        Intent newIntent = new Intent(context, DownloadMainActivity.class);
        newIntent.putExtra("com_sina_appmarket_download_page", 0);
        PendingIntent intent = PendingIntent.getActivity(context, 0, newIntent, 134217728);
        String content;
        StringBuilder title = new StringBuilder();
        int totalJobs = AppMarketService.this.downloadManager.getTotalCount();
        if (totalJobs > 0) {
            String pre = getResources().getString(R.string.market_download_noti_totle_num);
            title.append(String.format(pre, totalJobs));
        }

        int completedJobs = AppMarketService.this.downloadManager.countByStatus(4);
        if (completedJobs > 0) {
            String pre = getResources().getString(R.string.market_download_noti_completed_num);
            title.append(String.format(pre, completedJobs));
        }
        content = getResources().getString(R.string.market_download_noti_failed_name);
        String appName = job.getInfo().getName();
        String x = AppUtils.ellipsize(appName, 10);
        String finalText = String.format(content, x);
        NotificationSender.showNotification(getApplicationContext(), 2130838363,
                null, // tick message
                System.currentTimeMillis(), finalText, // title
                title.toString(), // content,
                intent, 6789, Notification.FLAG_AUTO_CANCEL);

    }

    /**
     * State 4 gets the success text and starts installing the downloaded file, state 5 is handed
     * to showDownloadStatus, and any other state uses the unknown-status text.
     */
    final void showDownloadResult(DownloadJob job, Context context)
    {
        Intent intent = new Intent(context, DownloadMainActivity.class);
        intent.putExtra("com_sina_appmarket_download_page", 0);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 134217728);
        String content = getResources().getString(R.string.market_download_noti_status_unknown);
        if (job.getState() == 4) {
            content = getResources().getString(R.string.market_download_noti_succeed);
            LogUtil.debug("AppMarketService", "FIle path" + job.getInfo().getFilePath());
            // Installation starts before the job-count check, so it happens even when no
            // notification follows.
            PackageUtil.installApk(job.getInfo().getFilePath(), context);
        } else if (job.getState() == 5)
        {
            showDownloadStatus(job, context);
            return;
        }

        StringBuilder title = new StringBuilder();
        int totalJobs = AppMarketService.this.downloadManager.getTotalCount();
        if (totalJobs > 0) {
            String pre = getResources().getString(R.string.market_download_noti_totle_num);
            title.append(String.format(pre, totalJobs));
        } else {
            // With no jobs left, no result notification is posted.
            return;
        }

        int completedJobs = AppMarketService.this.downloadManager.countByStatus(4);
        if (completedJobs > 0) {
            String pre = getResources().getString(R.string.market_download_noti_completed_num);
            title.append(String.format(pre, completedJobs));
        }
        String appName = job.getInfo().getName();
        String x = AppUtils.ellipsize(appName, 10);
        // The status text is appended directly to the shortened name, with no separator.
        String finalText = x + content;
        NotificationSender.showNotification(getApplicationContext(), 2130838363, null, // tick
                // message
                System.currentTimeMillis(), finalText, // title
                title.toString(), // content,
                pIntent,

                6789, Notification.FLAG_AUTO_CANCEL);
    }
}
