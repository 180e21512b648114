/*
 * Reloads the shown post from the network on a worker thread and merges it into the activity.
 * isLoadingAll is true while the fetch runs and false once run ends. On success, the first post of
 * the returned Timeline replaces activity.mblog. It keeps the larger like count and, when the id
 * is unchanged, the local state, key and value, then sends a 1009 message so the handler redraws
 * the header and tab counts. When an exception is caught, the stack trace is printed and run
 * returns.
 */
package com.sina.hongweibo;

import android.os.Message;
import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.net.NetEngineFactory;

class DetailLoadTask implements Runnable {
    final DetailWeiboActivity activity;

    DetailLoadTask(DetailWeiboActivity detailweiboactivity) {
        activity = detailweiboactivity;
    }

    public void run() {
        activity.isLoadingAll = true;
        Timeline timeline;
        Message message;
        try {
            // fetchMblog receives the global config, the current post id and the screen density;
            // its last argument is null.
            timeline = NetEngineFactory.getInstance().fetchMblog(AppConfig.currentConfig, activity.mblog.mblogId, MainTabActivity.screenDpi, null);
        } catch (NetworkException networkexception) {
            // Each of the three catches prints the trace, clears isLoadingAll and returns from
            // run.
            networkexception.printStackTrace();
            activity.isLoadingAll = false;
            timeline = null;
            if (timeline != null && timeline.mblogs.size() > 0) {
                int i = activity.mblog.likeCount;
                if (i <= ((Mblog)((Timeline) (timeline)).mblogs.get(0)).likeCount) {
                    i = ((Mblog)((Timeline) (timeline)).mblogs.get(0)).likeCount;
                }
                String s = activity.mblog.mblogId;
                int j = activity.mblog.localState;
                String s1 = activity.mblog.localKey;
                String s2 = activity.mblog.localValue;
                activity.mblog = (Mblog)((Timeline) (timeline)).mblogs.get(0);
                activity.mblog.likeCount = i;
                if (!TextUtils.isEmpty(activity.mblog.mblogId) && activity.mblog.mblogId.equals(s)) {
                    activity.mblog.localState = j;
                    activity.mblog.localKey = s1;
                    activity.mblog.localValue = s2;
                }
                message = new Message();
                message.what = 1009;
                activity.handler.sendMessage(message);
            }
            return;
        } catch (NetworkException2 networkexception2) {
            networkexception2.printStackTrace();
            activity.isLoadingAll = false;
            timeline = null;
            if (timeline != null && timeline.mblogs.size() > 0) {
                int k = activity.mblog.likeCount;
                if (k <= ((Mblog)((Timeline) (timeline)).mblogs.get(0)).likeCount) {
                    k = ((Mblog)((Timeline) (timeline)).mblogs.get(0)).likeCount;
                }
                String s3 = activity.mblog.mblogId;
                int l = activity.mblog.localState;
                String s5 = activity.mblog.localKey;
                String s7 = activity.mblog.localValue;
                activity.mblog = (Mblog)((Timeline) (timeline)).mblogs.get(0);
                activity.mblog.likeCount = k;
                if (!TextUtils.isEmpty(activity.mblog.mblogId) && activity.mblog.mblogId.equals(s3)) {
                    activity.mblog.localState = l;
                    activity.mblog.localKey = s5;
                    activity.mblog.localValue = s7;
                }
                Message message1 = new Message();
                message1.what = 1009;
                activity.handler.sendMessage(message1);
            }
            return;
        } catch (ServerException serverexception) {
            serverexception.printStackTrace();
            activity.isLoadingAll = false;
            timeline = null;
            if (timeline != null && timeline.mblogs.size() > 0) {
                int i1 = activity.mblog.likeCount;
                if (i1 <= ((Mblog)((Timeline) (timeline)).mblogs.get(0)).likeCount) {
                    i1 = ((Mblog)((Timeline) (timeline)).mblogs.get(0)).likeCount;
                }
                String s4 = activity.mblog.mblogId;
                int j1 = activity.mblog.localState;
                String s6 = activity.mblog.localKey;
                String s8 = activity.mblog.localValue;
                activity.mblog = (Mblog)((Timeline) (timeline)).mblogs.get(0);
                activity.mblog.likeCount = i1;
                if (!TextUtils.isEmpty(activity.mblog.mblogId) && activity.mblog.mblogId.equals(s4)) {
                    activity.mblog.localState = j1;
                    activity.mblog.localKey = s6;
                    activity.mblog.localValue = s8;
                }
                Message message2 = new Message();
                message2.what = 1009;
                activity.handler.sendMessage(message2);
            }
            return;
        } finally {
            // finally runs on every exit, so isLoadingAll is cleared even if an exception not
            // caught above escapes.
            activity.isLoadingAll = false;
        }
        // Reached only when fetchMblog returned without throwing.
        activity.isLoadingAll = false;
        // A null timeline, or one with no posts, leaves the activity unchanged and sends no
        // message.
        if (timeline != null && timeline.mblogs.size() > 0) {
            int k2 = activity.mblog.likeCount;
            // The like count never goes down: with 12 held locally and 10 fetched, 12 is kept;
            // with 12 and 15, 15 is kept.
            if (k2 <= ((Mblog)((Timeline) (timeline)).mblogs.get(0)).likeCount) {
                k2 = ((Mblog)((Timeline) (timeline)).mblogs.get(0)).likeCount;
            }
            // The local fields are read before mblog is replaced, because the assignment below
            // drops the old object.
            String s12 = activity.mblog.mblogId;
            int l1 = activity.mblog.localState;
            String s13 = activity.mblog.localKey;
            String s14 = activity.mblog.localValue;
            activity.mblog = (Mblog)((Timeline) (timeline)).mblogs.get(0);
            activity.mblog.likeCount = k2;
            // The local fields are copied back only when the fetched post has a non-empty id equal
            // to the old one; otherwise the new post keeps its own values.
            if (!TextUtils.isEmpty(activity.mblog.mblogId) && activity.mblog.mblogId.equals(s12)) {
                activity.mblog.localState = l1;
                activity.mblog.localKey = s13;
                activity.mblog.localValue = s14;
            }
            // The message goes through activity.handler, so the redraw runs on the handler's
            // thread rather than on this worker.
            message = new Message();
            message.what = 1009;
            activity.handler.sendMessage(message);
        }
    }
}
