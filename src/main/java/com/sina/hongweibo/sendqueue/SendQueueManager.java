/*
 * Accepts draft entities through the SendServiceStub methods, wraps each one in a queued task, and
 * does the actual sending through SendHelper. The send methods are postWeibo, postComment,
 * postRepost and postForward, and the task objects are built with this manager. Each send persists
 * the draft in the BusinessFacade store and drives a reused progress notification. On success it
 * shows a done notification and sends a broadcast. On failure it records the error on the draft
 * and updates a failure notification, or hands the draft to AccessCodeActivity when the server
 * asks for an access code. Afterwards replace() puts the draft back at the front of the queue. The
 * send counters, the pending-id list and the three Notification objects are shared by every send
 * on the single instance.
 */
package com.sina.hongweibo.sendqueue;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.hongweibo.AccessCodeActivity;
import com.sina.hongweibo.ExceptionDialogActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.ApiErrorResult;
import com.sina.hongweibo.model.LocationInfo;
import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.SettingItem;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.LocationHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import sudroid.TextUtils;

public class SendQueueManager extends SendServiceStub {
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static SendQueueManager instance = null;
    Context appContext;
    private TaskQueue queue;
    private SendHelper sender = null;
    private Notification progressNotification = null;
    Notification doneNotification = null;
    private Notification failedNotification = null;
    private BusinessFacade store = null;
    /**
     * Last progress value actually drawn; startNotification resets it to 0 for each send so
     * updateProgress throttles per send.
     */
    private int lastProgress = 0;

    NotificationHelper notifier;
    /**
     * Number of successful sends since the last pause() or stopAll(); passed to the done
     * notification as its time argument.
     */
    private int postedCount = 0;
    /**
     * Distinct titles of drafts that failed or were cancelled; its size is the count shown in the
     * failure notification, and resume() and stopAll() empty it.
     */
    private List pendingList = new ArrayList();
    /**
     * Registered on the queue in the constructor and holds this manager.
     */
    private IdleListener callback = new StopServiceCallback(this);
    /**
     * Guards startQueueService so the service start intent goes out once until shutdown() clears
     * the flag.
     */
    boolean started = false;

    private SendQueueManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an activity.
        appContext = context.getApplicationContext();
        queue = new TaskQueue(1);
        queue.addListener(callback);
        sender = new SendHelper(appContext);
        notifier = new NotificationHelper(appContext);
        store = BusinessFacade.getInstance(appContext);
        // These Notification objects are reused for every send; each show call refills the same
        // object and reposts it under a fixed id (0 for progress, 2 for failure).
        progressNotification = new Notification ();
        doneNotification = new Notification();
        failedNotification = new Notification();
    }

    /**
     * Synchronized so two first calls cannot build two managers; once created, the context
     * argument of later calls is ignored.
     */
    public static synchronized SendQueueManager getInstance(Context context) {
        if (null == instance) {
            instance = new SendQueueManager(context);
        }

        return instance;
    }

    @Override
    public void enqueue(RemoteEntity entity) {
        startQueueService();
        Object draft = entity.getValue();

        if (draft instanceof LocationInfo) {
            enqueueWeibo((LocationInfo) draft, null, false);
        }
    }

    @Override
    public void remove(RemoteEntity entity) {
        startQueueService();
        Object draft = entity.getValue();

        if (draft instanceof SettingItem) {
            enqueueComment((SettingItem) draft, null, false);
        }
    }

    @Override
    public void update(RemoteEntity entity) {
        startQueueService();
        Object draft = entity.getValue();

        if (draft instanceof SettingItem) {
            enqueueForward((SettingItem) draft, null, false);
        }
    }

    @Override
    public void retry(RemoteEntity entity) {
        startQueueService();
        Object draft = entity.getValue();

        if (draft instanceof SettingItem) {
            enqueueReply((SettingItem) draft, null, false);
        }
    }

    /**
     * Shared enqueue pattern, also used by the three methods below: a null draft is ignored;
     * otherwise the stored entry is removed, the draft is wrapped with the optional access entity,
     * and it is queued at the front when atFirst is true.
     */
    private void enqueueWeibo(LocationInfo task, PageInfo accessEntity, boolean atFirst) {
        if (null != task) {
            store.removeEmotionEntry(appContext, task);
            CardDeliveryTask task2 = new CardDeliveryTask(this, task, accessEntity);

            if (atFirst) {
                queue.enqueueFirst(task2);
            } else {
                queue.enqueue(task2);
            }

            // Restarts only a stopped queue, so adding to a running queue does not disturb the
            // task in progress.
            if (!queue.isRunning()) {
                queue.restart();
            }
        }
    }

    /**
     * Same steps as enqueueWeibo, wrapping the draft in a ChannelSyncTask.
     */
    private void enqueueComment(SettingItem task, PageInfo accessEntity,
            boolean atFirst) {
        if (null != task) {
            store.removeEmotionEntry(appContext, task);
            ChannelSyncTask task2 = new ChannelSyncTask(this, task, accessEntity);

            if (atFirst) {
                queue.enqueueFirst(task2);
            } else {
                queue.enqueue(task2);
            }

            if (!queue.isRunning()) {
                queue.restart();
            }
        }
    }

    /**
     * Same steps as enqueueWeibo, wrapping the draft in a ChannelTaskB.
     */
    private void enqueueForward(SettingItem task, PageInfo accessEntity,
            boolean atFirst) {
        if (null != task) {
            store.removeEmotionEntry(appContext, task);
            ChannelTaskB task2 = new ChannelTaskB(this, task, accessEntity);

            if (atFirst) {
                queue.enqueueFirst(task2);
            } else {
                queue.enqueue(task2);
            }

            if (!queue.isRunning()) {
                queue.restart();
            }
        }
    }

    /**
     * Same steps as enqueueWeibo, wrapping the draft in a ChannelTaskC.
     */
    private void enqueueReply(SettingItem task, PageInfo accessEntity,
            boolean atFirst) {
        if (null != task) {
            store.removeEmotionEntry(appContext, task);
            ChannelTaskC task2 = new ChannelTaskC(this, task, accessEntity);

            if (atFirst) {
                queue.enqueueFirst(task2);
            } else {
                queue.enqueue(task2);
            }

            if (!queue.isRunning()) {
                queue.restart();
            }
        }
    }

    @Override
    public void replace(RemoteEntity first, RemoteEntity second) {
        if (null == first) {
            // With no draft, this only resumes the queue.
            queue.restart();
        } else {
            PageInfo accessEntity = null;
            if (null != second) {
                Object draft2 = second.getValue();
                // A second entity whose value is not a PageInfo is treated as absent, so the task
                // is queued with a null access entity.
                if (null != draft2 && (draft2 instanceof PageInfo)) {
                    accessEntity = (PageInfo) draft2;
                }
            }
            Object draft = first.getValue();
            if (draft instanceof LocationInfo) {
                LocationInfo task = (LocationInfo) draft;

                // Only these types are re-queued. Any other type is dropped, though the queue
                // is still restarted below.
                if (task.getTypeCode() == 1
                        || task.getTypeCode() == 8
                        || task.getTypeCode() == 3
                        || task.getTypeCode() == 9
                        || task.getTypeCode() == 10
                        || task.getTypeCode() == 2) {
                    enqueueWeibo(task, accessEntity, true);
                }
            } else if (draft instanceof SettingItem) {
                SettingItem task2 = (SettingItem) draft;
                // Type codes select the task: 4 goes to reply, 5 to comment, 6 to forward; any
                // other code queues nothing.
                if (task2.getTypeCode() == 4) {
                    enqueueReply(task2, accessEntity, true);
                } else if (task2.getTypeCode() == 5) {
                    enqueueComment(task2, accessEntity, true);
                } else if (task2.getTypeCode() == 6) {
                    enqueueForward(task2, accessEntity, true);
                }
            }
            // The queue is restarted after the front insertion, even if openAccessCode had stopped
            // it.
            queue.restart();
        }
    }

    @Override
    public void start() {
        queue.restart();
    }

    /**
     * Sends a LocationInfo draft through sendGeoMblog. When the draft has no geo point, the
     * coordinates stay 0, the place strings stay null and the cache flag stays false.
     */
    void postWeibo(LocationInfo task, PageInfo accessEntity) {
        if (null != task) {
            String text = task.getUrl();

            // Only drafts with status 8 get the share footer, and only when it is non-empty; it is
            // placed before the text.
            if (task.getStatus() == 8) {
                String prefix = SendHelper.buildShareFooter(appContext);
                if (!TextUtils.isEmpty(prefix)) {
                    text = prefix + text;
                }
            }
            String lat = task.getAddress();
            String lon = task.getCity();
            LocationHolder point = task.getGeoPoint();
            double latitude = 0;
            double longitude = 0;
            String city = null;
            String district = null;
            String area = null;
            boolean isFix = false;
            if (null != point) {
                latitude = point.latitude;
                longitude = point.longitude;
                city = point.cityName;
                district = point.poiName;
                area = point.address;
                isFix = point.fromCache;
            }
            boolean isPublic = task.isVisible();

            String area2 = task.getDistrict();
            String poi = task.getStreet();
            String topId = task.getSender();
            String topName = task.getReceiver();

            QueueProgressListener listener = new QueueProgressListener(this);
            // The progress notification is posted before the network call, so listener updates
            // have something to refresh.
            startNotification(text, 1);

            // The draft is saved with count 1003 before sending; onPostFailed later overwrites
            // this with 1002 and saves it again.
            task.setCount(1003);
            store.addEmotion(appContext, task);

            try {
                WeiboSendResult result = sender.sendGeoMblog(text, lat, lon,
                        latitude, longitude, city, district, area, isFix,
                        isPublic, area2, poi, topId, topName, accessEntity,
                        listener);
                // A non-success result is turned into a ServerException so it goes through the
                // same failure path as a thrown one.
                if (result.isSuccess()) {
                    onWeiboSent(task, 1);

                    final Bundle data = new Bundle();
                    data.putString("mblogid", result.mid);
                    sendBroadcastAction("com.sina.hongweibo.action.POST_WEIBO",
                            data);
                } else {
                    onPostFailed(task, new ServerException ("unkown err"));
                }
 
            } catch (NetworkException e) {
                AppUtils.logException(e);
                onPostFailed(task, e);
            } catch (NetworkException2 e) {
                AppUtils.logException(e);
                onPostFailed(task, e);
            } catch (ServerException e) {
                AppUtils.logException(e);
                onPostFailed(task, e);
            }
        }
    }

    /**
     * Sends a SettingItem through replyMblog, with the target id taken from getTitle2. On success
     * it broadcasts POST_COMMENT carrying that id as ori_mblogid; failures take the same route as
     * postWeibo.
     */
    void postComment(SettingItem task, PageInfo accessEntity) {
        if (null != task) {
            String text = task.getUrl();
            String mid = task.getTitle2();
            String forwardAtLabels = task.getIcon();
            boolean isRetweet = task.isEnabled();
            String hotweiboTopic = task.getExtra();

            QueueProgressListenerTwo listener = new QueueProgressListenerTwo(
                    this);
            startNotification(text, 3);

            task.setCount(1003);
            store.addEmotion(appContext, task);

            try {
                WeiboSendResult result = sender.replyMblog(text, mid,
                        forwardAtLabels, isRetweet, hotweiboTopic,
                        accessEntity, listener);
                if (result.isSuccess()) {
                    onCommentSent(task, 3);

                    final Bundle data = new Bundle();
                    data.putString("ori_mblogid", mid);
                    sendBroadcastAction("com.sina.hongweibo.action.POST_COMMENT",
                            data);
                } else {
                    onPostFailed(task, new ServerException("unkown err"));
                }
            } catch (NetworkException e) {
                AppUtils.logException(e);
                onPostFailed(task, e);
            } catch (NetworkException2 e) {
                AppUtils.logException(e);
                onPostFailed(task, e);
            } catch (ServerException e) {
                AppUtils.logException(e);
               onPostFailed(task, e);
            }
        }
    }

    /**
     * Like postComment, but sends through replyComment and also passes getSubtitle and getDesc; it
     * uses the same notification size and broadcast.
     */
    final void postRepost(SettingItem task, PageInfo accessEntity) {
        if (null != task) {
            String text = task.getUrl();
            String mid = task.getTitle2();
            String forwardAtLabels = task.getIcon();
            String tcommentId = task.getSubtitle();
            String handle = task.getDesc();
            boolean isRetweet = task.isEnabled();

            QueueProgressListenerThree listener = new QueueProgressListenerThree(
                    this);
            startNotification(text, 3);

            task.setCount(1003);
            store.addEmotion(appContext, task);
            try {
                WeiboSendResult result = sender.replyComment(text, mid,
                        forwardAtLabels, tcommentId, handle, isRetweet,
                        accessEntity, listener);
                if (result.isSuccess()) {
                    onCommentSent(task, 3);

                    final Bundle data = new Bundle();
                    data.putString("ori_mblogid", mid);
                    sendBroadcastAction("com.sina.hongweibo.action.POST_COMMENT",
                            data);
                } else {
                    onPostFailed(task, new ServerException("unkown err"));
                }

            } catch (NetworkException e) {
                AppUtils.logException(e);
               onPostFailed(task, e);
            } catch (NetworkException2 e) {
                AppUtils.logException(e);
               onPostFailed(task, e);
            } catch (ServerException e) {
                AppUtils.logException(e);
               onPostFailed(task, e);
            }
        }
    }

    /**
     * Sends through forwardMblog with a null fourth argument. On success the broadcast carries
     * both the new mid and the original id.
     */
    final void postForward(SettingItem task, PageInfo accessEntity) {
        if (null != task) {
            String text = task.getUrl();
            // An empty forward text falls back to the share_content string resource, so
            // forwardMblog never gets an empty body from here.
            if (TextUtils.isEmpty(text)) {
                text = appContext.getString(R.string.share_content);
            }

            String mid = task.getTitle2();
            String forwardAtLabels = task.getIcon();
            boolean isRetweet = task.isEnabled();
            String hotweiboTopic = task.getExtra();

            QueueProgressListenerFour listener = new QueueProgressListenerFour(
                    this);
            startNotification(text, 2);

            task.setCount(1003);
            store.addEmotion(appContext, task);
            try {
                WeiboSendResult result = sender.forwardMblog(text, mid,
                        forwardAtLabels, null, isRetweet, hotweiboTopic,
                        accessEntity, listener);
                if (result.isSuccess()) {
                    onCommentSent(task, 2);

                    final Bundle data = new Bundle();
                    data.putString("mblogid", result.mid);
                    data.putString("ori_mblogid", mid);
                    sendBroadcastAction(
                            "com.sina.hongweibo.action.POST_FORWARD", data);
                } else {
                    onPostFailed(task, new ServerException("unkown err"));
                }
            } catch (NetworkException e) {
                AppUtils.logException(e);
               onPostFailed(task, e);
            } catch (NetworkException2 e) {
                AppUtils.logException(e);
               onPostFailed(task, e);
            } catch (ServerException e) {
                AppUtils.logException(e);
               onPostFailed(task, e);
            }
        }
    }

    /**
     * The size argument is 1 for posts, 2 for forwards and 3 for comments and replies, as the post
     * methods pass it.
     */
    private void startNotification(String text, int size) {
        lastProgress = 0;

        notifier.showSendingNotification(progressNotification, text, size);
        notifier.showNotification(0, progressNotification);
    }

    /**
     * Redraws only when progress is at least 2 above the last drawn value. For example, from 0 an
     * update of 1 is skipped, 2 is drawn, and then the next draw needs 4 or more. A value at or
     * below the last one is never drawn.
     */
    void updateProgress(int progress) {
        if (progress - lastProgress > 1) {
            lastProgress = progress;

            notifier.updateProgress(progressNotification, progress);
            notifier.showNotification(0, progressNotification);
        }
    }

    private void showFailedNotification(int failedTaskCount) {
        // Cancels and reposts id 2 so the new count replaces the old notification, then removes
        // the progress notification.
        notifier.cancelNotification(2);
        notifier.showFailureNotification(appContext, failedNotification,
                failedTaskCount);
        notifier.showNotification(2, failedNotification);
        notifier.cancelNotification(0);
    }

    private void showDoneNotification(int status, int time) {
        // The progress notification is removed before the status notification is shown.
        notifier.cancelNotification(0);
        notifier.showStatusNotification(appContext, doneNotification, status,
                time);

        Timer timer = new Timer();
        PurgeSendQueueTask task = new PurgeSendQueueTask(this, status, time,
                timer);

        // After 2500 ms, PurgeSendQueueTask runs with the status, the count and the Timer that
        // scheduled it.
        timer.schedule(task, 2500L);
    }

    /**
     * Also deletes the media file at getPlace; the comment path has no media to delete.
     */
    private void onWeiboSent(LocationInfo task, int status) {
        if (null != task) {
            postedCount++;
            showDoneNotification(status, postedCount);
            store.removeEmotion(appContext, task.getTitle());
            sender.deleteMediaFile(task.getPlace());
        }
    }

    private void onCommentSent(SettingItem task, int status) {
        if (null != task) {
            postedCount++;
            showDoneNotification(status, postedCount);
            store.removeEmotion(appContext, task.getTitle());
        }
    }

    /**
     * A null exception leaves the error code at 0 and the message at null. The draft is marked
     * with them and with count 1002 before any further branching.
     */
    private void onPostFailed(NotificationItem task, Exception object) {
        int errCode = 0;
        String errMsg = null;
        if (null != object) {
            errCode = sender.getErrorCode(object);
            errMsg = sender.getErrorMessage(appContext, object);
        }
        task.setStatus(errCode);
        task.setSummary(errMsg);
        task.setCount(1002);

        if (object instanceof ServerException) {
            ServerException coral = (ServerException) object;

            // An access-code error stops the queue and opens AccessCodeActivity. It returns early,
            // so the draft is neither added to pendingList nor saved back, and no POST_FAILED
            // broadcast is sent.
            if (coral.requiresAccessCode()) {
                PageInfo accessEntity = coral.getPageInfo();
                openAccessCode(task, accessEntity);

                return;
            } else {
                ApiErrorResult error = coral.getErrorResult();

                String url = null;

                // The error page URL is only consulted when an error message was resolved.
                if (null != errMsg) {
                    url = error.errUrl;
                }

                // The error dialog opens only when there is an error URL or a not-logged-in error,
                // and only with a network connection. FLAG_ACTIVITY_NEW_TASK is required because
                // the activity is started from the application context.
                if ((!TextUtils.isEmpty(url) || error.isNotLoggedIn())
                        && AppUtils.hasNetwork(appContext)) {
                    Intent intent = new Intent();
                    intent.setClass(appContext, ExceptionDialogActivity.class);
                    intent.putExtra("exception_entity", error);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            }
        }
        // Duplicate titles are not added twice, so a draft that fails repeatedly counts once in
        // the failure notification.
        addPendingId(task.getTitle());
        showFailedNotification(pendingList.size());
        // Saves the draft again with its error fields so the failure is kept in the store.
        store.addEmotion(appContext, task);

        Intent broadcast = new Intent("com.sina.hongweibo.action.POST_FAILED");
        appContext.sendBroadcast(broadcast);
    }

    /**
     * Stopping the queue holds back later tasks until something restarts it, for example replace()
     * after the access code is entered.
     */
    private void openAccessCode(NotificationItem task,
            PageInfo accessEntity) {
        notifier.cancelNotification(0);
        queue.stop();
        store.removeEmotion(appContext, task.getTitle());

        Intent intent = new Intent();
        intent.setClass(appContext, AccessCodeActivity.class);
        intent.putExtra("draft_entity", task);
        intent.putExtra("access_entity", accessEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    @Override
    public void pause() {
        postedCount = 0;
    }

    @Override
    public void resume() {
        pendingList.clear();
    }

    @Override
    public void clear() {
        queue.stop();
    }

    @Override
    public void cancel(RemoteEntity entity) {
        if (null != entity) {
            Object draft = entity.getValue();
            if (draft instanceof NotificationItem) {
                NotificationItem task = (NotificationItem) draft;
                addPendingId(task.getTitle());
                showFailedNotification(pendingList.size());
                store.removeEmotionEntry(appContext, task);
                queue.restart();
            }
        }
    }

    @Override
    public void stopAll() {
        queue.stop();
        queue.clearTasks();
        postedCount = 0;
        pendingList.clear();
        notifier.cancelNotification(2);
        notifier.cancelNotification(1);
    }

    @Override
    public boolean isBusy() {
        return queue.isRunning() && queue.getPendingCount() > 0;
    }

    @Override
    public void flush() {
        store.setEmotionSort(1000, 1001);
    }

    /**
     * The extras are optional; a null bundle sends the bare action.
     */
    private void sendBroadcastAction(String action, Bundle extras) {
        Intent broadcast = new Intent();
        broadcast.setAction(action);

        if (null != extras) {
            broadcast.putExtras(extras);
        }

        appContext.sendBroadcast(broadcast);
    }

    /**
     * Keeps pendingList free of duplicates, which keeps its size equal to the number of distinct
     * failed drafts.
     */
    private void addPendingId(String id) {
        if (!pendingList.contains(id)) {
            pendingList.add(id);
        }
    }

    private void startQueueService() {
        if (!started) {
            Intent intent = new Intent("com.sina.hongweibo.action.SEND_QUEUE");
            // Setting the package limits the start intent to a service in this app.
            intent.setPackage(appContext.getPackageName());
            appContext.startService(intent);

            started = true;
        }
    }

    @Override
    public void shutdown() {
        started = false;
    }
}
