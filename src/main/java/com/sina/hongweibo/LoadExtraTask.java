/*
 * Fetches updated counts for the activity's current post in the background and applies them on the
 * UI thread. isLoading is true from onPreExecute until onPostExecute or onCancelled. When a new
 * count is higher than the one stored on the post, the task may switch the visible tab. The header
 * and middle tab then take the new counts.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.ProfileCounts;
import com.sina.hongweibo.net.NetEngineFactory;

class LoadExtraTask extends AsyncTask<Void, Void, Object> {

    final DetailWeiboActivity activity;
    private Throwable error;

    /*package*/ LoadExtraTask(DetailWeiboActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Void[] x) {
        return queryInBackground((Void[]) x);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.isLoading = false;
        ProfileCounts counts = null;

        // A null or non-ProfileCounts result leaves counts null, so only isLoading changes.
        if (result != null && result instanceof ProfileCounts) {
            counts = (ProfileCounts) result;
        }

        if (counts != null) {
            switch (activity.currentTab) {
            case 0:
                // On tab 0, a comment count above the post's own moves the view to tab 1, but only
                // if that tab's list exists. Tab 1 mirrors this for reposts.
                if (counts.commentCount > activity.mblog.commentCount && activity.tabLists[1] != null) {
                    activity.scrollToTab(1);
                }

                break;
            case 1:
                if (counts.repostCount > activity.mblog.repostCount && activity.tabLists[0] != null) {
                    activity.scrollToTab(0);
                }
                break;
            default:
                break;
            }
            // currentMblogId takes the id carried by the returned counts.
            activity.currentMblogId = counts.mblogId;
            activity.headerView.updateCounts(counts);
            activity.middleTab.updateFromCounts(counts);
        }
    }

    protected Object queryInBackground(Void... params) {
        ProfileCounts result = null;
        try {
            result = NetEngineFactory.getInstance(activity).fetchProfileCounts(activity.currentInfo,
                                                                             activity.mblog.mblogId);
        } catch (NetworkException e) {
            error = e;
        } catch (NetworkException2 e) {
            error = e;
        } catch (ServerException e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.isLoading = true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.isLoading = false;
    }
}
