/*
 * Toggles the follow state of one feed item in two steps. onPreExecute flips the item's status and
 * count on the UI thread, saves the channel and redraws the view. doInBackground then sends the
 * new state to the server for the item's page. The view is held only weakly, so either step does
 * nothing once it has been collected, and doInBackground relies on onPreExecute having already
 * flipped the status.
 */
package com.sina.hongweibo.view;

import android.content.Context;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.FeedChannel;
import com.sina.hongweibo.model.FeedItem;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.BackgroundTask;

import java.lang.ref.WeakReference;

class TrendItemFollowTask extends BackgroundTask {
    /**
     * Weak so a pending task does not keep the view alive; both callbacks check it for null before
     * use.
     */
    private WeakReference viewRef;
    private FeedItem trendItem;
    private FeedChannel request;

    @Override
    protected Object doInBackground(Object[] params) {
        // Routes the framework's untyped call to the Void overload below, which does the actual
        // work.
        return doInBackground(new Void[0]);
    }

    public TrendItemFollowTask(TrendItemView trendItemView, FeedChannel channel, FeedItem item) {
        this.viewRef = new WeakReference(trendItemView);
        this.request = channel;
        this.trendItem = item;
    }

    @Override
    protected void onPreExecute() {
        TrendItemView view;
        super.onPreExecute();
        view = (TrendItemView) this.viewRef.get();
        if (view != null) {
            boolean isUnfollowed = false;
            Context context = view.getContext().getApplicationContext();
            // A non-zero status counts as followed; the new status is its inverse, so 0 becomes 1
            // and any non-zero value becomes 0.
            boolean followed = this.trendItem.getAttitudesStatus() != 0;
            if (!followed) {
                isUnfollowed = true;
            }
            // Toggle the state locally before the request is sent
            this.trendItem.setAttitudesStatus(isUnfollowed ? 1 : 0);
            int count = this.trendItem.getAttitudesCount();
            FeedItem feedItem = this.trendItem;
            // Following adds one, so 5 becomes 6; unfollowing subtracts one but never goes below
            // zero, so 0 stays 0.
            int i = isUnfollowed ? count + 1 : count > 0 ? count - 1 : 0;
            feedItem.setAttitudesCount(i);
            // Saves the channel through the facade after the item it carries was changed above.
            BusinessFacade.getInstance(context).saveFilter(this.request);
            TrendItemView.updateLevel(view, this.trendItem);
        }
    }

    protected Boolean doInBackground(Void... params) {
        if (isCancelled()) {
            return Boolean.valueOf(false);
        }
        AccountInfo account = AppState.currentConfig;
        TrendItemView view = (TrendItemView) this.viewRef.get();
        if (account == null || view == null) {
            return Boolean.valueOf(false);
        }
        Context context = view.getContext().getApplicationContext();
        String pageId = this.trendItem.getPageId();
        // Read after onPreExecute flipped it, so this is the state the user just chose.
        boolean isFollow = this.trendItem.getAttitudesStatus() != 0;
        try {
            NetEngineFactory.getInstance(context).setPageFollowing(account, pageId, isFollow, this.trendItem.getNote());
        } catch (NetworkException2 e) {
            e.printStackTrace();
        } catch (ServerException e2) {
            e2.printStackTrace();
        } catch (NetworkException e3) {
            e3.printStackTrace();
        }
        // Each caught failure is only printed, the local toggle is left in place, and true is
        // returned either way.
        return Boolean.valueOf(true);
    }
}
