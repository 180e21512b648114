/*
 * Dispatches the detail screen's handler messages by code to actions on DetailWeiboActivity:
 * favorite tasks, the forward and comment screens, post deletion, header redraw, the ad image
 * fade-in, tab reloads after a post, unfollow, fan removal and finishing. Other classes here post
 * to activity.handler; for example, CommentForwardReceiver sends 10001, DetailLoadTask sends 1009
 * and TouchFadeListener sends 10000. A RejectedExecutionException from starting a task is logged,
 * not rethrown.
 */
package com.sina.hongweibo;

import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class DetailMessageHandler implements android.os.Handler.Callback {
    final DetailWeiboActivity activity;

    DetailMessageHandler(DetailWeiboActivity detailweiboactivity) {
        activity = detailweiboactivity;
    }

    /**
     * Same-code messages are coalesced. If another message with this code is still queued, all of
     * them are dropped and one copy of this message is resent after 500 ms, so a burst runs the action
     * once.
     */
    public boolean handleMessage(Message message) {
        try {
            if (activity.handler.hasMessages(message.what))
            {
                activity.handler.removeMessages(message.what);
                // The resent message carries this message's obj, so a coalesced 10001 still reaches
                // its branch with its action.
                activity.handler.sendMessageDelayed(Message.obtain(activity.handler, message.what, message.obj), 500L);
            } else {
                switch (message.what) {
                    case 1000:
                        // 1000 and 1006 both start a FavoriteCacheTask with the code as its
                        // argument; they are skipped while showFanTips is set or no post is
                        // loaded.
                        if (!activity.showFanTips && activity.mblog != null)
                            (new FavoriteCacheTask(activity)).execute(new Integer[] {
                                    Integer.valueOf(1000)
                            });
                        break;

                    case 1001:
                        activity.openForward();
                        break;

                    case 1002:
                        activity.openComment();
                        break;

                    case 1006:
                        if (!activity.showFanTips && activity.mblog != null)
                            (new FavoriteCacheTask(activity)).execute(new Integer[] {
                                    Integer.valueOf(1006)
                            });
                        break;

                    case 1007:
                        // waitingMore is set first, so it is already true when refreshLoadedState
                        // runs.
                        activity.waitingMore = true;
                        activity.refreshLoadedState();
                        break;

                    case 1008:
                        activity.startDeleteTask();
                        break;

                    case 1009:
                        // 1009 redraws the header and the repost, comment and like counts from the
                        // current mblog.
                        if (activity.mblog != null) {
                            activity.headerView.setUiDisplay(activity.mblog, activity.currentInfo, true);
                            activity.middleTab.setUiDisplay(activity.mblog.repostCount, activity.mblog.commentCount, activity.mblog.likeCount);
                        }
                        break;

                    case 10000:
                        // 10000 shows the blurred ad image with a fade only when scrollState is
                        // not 1 and adVisible is set; TouchFadeListener schedules it 1500 ms after
                        // a touch ends.
                        if (activity.scrollState != 1 && activity.adVisible) {
                            activity.adImage.setVisibility(View.VISIBLE);
                            activity.adImage.setImageBitmap(activity.blurBitmap);
                            activity.adImage.startAnimation(AnimationUtils.loadAnimation(activity.getBaseContext(), R.anim.fade));
                        }
                        break;

                    case 10001:
                        if ( activity.mblog != null && message.obj != null ){

                            String action = (String)message.obj;
                            if ("com.sina.hongweibo.action.POST_COMMENT".equals(action)) {

                                // A tab reloads only when its tabDone entry is true, and a new
                                // DetailTabLoadTask with argument 1 replaces the old one in
                                // tabLoaders. Comment broadcasts reload tab 1 and forward
                                // broadcasts reload tab 0.
                                if (activity.tabDone[1]) {
                                    activity.tabLoaders[1] = new DetailTabLoadTask(activity, 1);
                                    try {
                                        activity.tabLoaders[1].execute(new Integer[] {
                                                Integer.valueOf(1)
                                        });
                                    } catch (RejectedExecutionException rejectedexecutionexception1) {
                                        AppUtils.logException(rejectedexecutionexception1);
                                    }
                                }

                            }else if ("com.sina.hongweibo.action.POST_FORWARD".equals(action)){

                                if (activity.tabDone[0]) {
                                    activity.tabLoaders[0] = new DetailTabLoadTask(activity, 0);
                                    try {
                                        activity.tabLoaders[0].execute(new Integer[] {
                                                Integer.valueOf(1)
                                        });
                                    } catch (RejectedExecutionException rejectedexecutionexception) {
                                        AppUtils.logException(rejectedexecutionexception);
                                    }
                                }

                            }
                        }
                        break;

                    case 10002:
                        activity.unfollow();
                        break;

                    case 10003:
                        activity.removeFan();

                        break;

                    // 999 closes the activity; codes not listed here do nothing.
                    case 999:
                        activity.finish();
                        break;
                }
            }
        } catch (RejectedExecutionException rejectedexecutionexception) {
            AppUtils.logException(rejectedexecutionexception);
        }
        // Returning false from a Handler.Callback lets the Handler's own handleMessage see the
        // message as well.
        return false;
    }
}
