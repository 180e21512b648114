/*
 * Loads the current tab's timeline and group categories off the UI thread and applies them to
 * HomeListActivity. onPreExecute clears canStartTask and may show the pull-down spinner.
 * loadInBackground calls activity.loadTimeline and counts unread posts. showResult replaces the
 * items after a refresh (listReady) or appends them for load-more, then sets canStartTask again;
 * onCancelled also sets it again. The two-slot result holds the post list and the categories, and
 * either may be null.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.model.GroupCategories;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.util.ToastHelper;

import java.util.List;

class HomeListLoadTask extends AsyncTask<String, Integer, Object[]> {

    final HomeListActivity activity;

    private String query;

    public HomeListLoadTask(HomeListActivity activity) {
        this.activity = activity;
    }

    public HomeListLoadTask(HomeListActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    protected void onPreExecute() {
        activity.canStartTask = false;
        // The spinner is shown only when nothing is listed yet and no refresh is already running.
        if ((activity.items == null || activity.items.size() == 0) && !activity.refreshing) {
            // 直接丢给pullDownView处理
            activity.pullDownView.showRefreshing();

        }
    }

    @Override
    protected Object[] doInBackground(String... params) {
        return loadInBackground(params);
    }

    protected Object[] loadInBackground(String... params) {
        // Reset first, so a failed load leaves zero unread posts.
        activity.unreadCount = 0;

        String tabId = null;
        // A missing or null first argument passes a null tab id to loadTimeline.
        if (params.length > 0 && params[0] != null) {
            tabId = params[0];
        }

        // loadTimeline returns the Timeline in slot 0 and the GroupCategories in slot 1; either
        // may be null.
        Object[] results = activity.loadTimeline(tabId, false, true);

        Timeline timeline = (Timeline) results[0];
        GroupCategories groupCategories = (GroupCategories) results[1];

        Object[] returnData = new Object[2];

        if (timeline != null) {
            returnData[0] = timeline.mblogs;

            int newItemCount = 0;
            // Counts leading posts newer than the tab's stored request time and stops at the first
            // older one; with times 10:05, 10:03, 9:50 against 10:00 the count is 2.
            for (int i = 0; (i < timeline.mblogs.size() && ((Mblog) timeline.mblogs.get(i)).time.getTime()
 > activity.requestParams.get(activity.currentTabId)); i++)
                newItemCount++;
            activity.unreadCount = newItemCount;
        }

        if (groupCategories != null) {
            returnData[1] = groupCategories;
        }

        return returnData;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected void updateProgress(Integer... values) {
    }

    @Override
    protected void onPostExecute(Object[] result) {
        showResult(result);
    }

    protected void showResult(Object[] result) {
        // Returning here also skips the reset of canStartTask at the end of the method.
        if (AppState.currentConfig == null) {
            return;
        }
        List<Mblog> mblogs = (List<Mblog>) result[0];
        GroupCategories groupCategories = (GroupCategories) result[1];

        if (groupCategories != null) {
            // Empty categories clear the previous data source before it is replaced.
            if (groupCategories.groupsById.isEmpty() && activity.dataSource != null) {
                activity.dataSource.clear();
            }
            activity.dataSource = groupCategories;
        } else {
            // Without categories from the server, the activity builds its own data source.
            activity.dataSource = activity.buildDataSource();
        }

        // A null post list means the load failed: the adapter is refreshed and the error toast is
        // shown only if this task is still the activity's loadTask.
        if (mblogs == null) {
            activity.homeAdapter.notifyDataSetChanged();
            if (equals(activity.loadTask)) {
                if (mblogs == null) {
                    activity.showErrorToast();
                } else {
                    if (activity.items == null || activity.items.size() == 0) {
                        ToastHelper.showToast(activity.getApplicationContext(), R.string.error_net_error, Toast.LENGTH_SHORT);
                    }
                }
            }
            activity.hideLoadingState(0);
        } else {
            // 去掉重复记录
            if (!activity.listReady && activity.items != null && activity.items.size() > 0 && mblogs.size() > 0) {
                Mblog last = activity.items.get(activity.items.size() - 1);
                Mblog first = mblogs.get(0);
                if (last.mblogId.equals(first.mblogId)) {
                    mblogs.remove(0);
                }
            }
            if (mblogs.size() == 0) {
                activity.homeAdapter.notifyDataSetChanged();
            }
            // 刷新时重置列表
            if (activity.listReady && mblogs != null) {
                activity.listReady = false;
                synchronized (HomeListActivity.lock) {
                    activity.items = mblogs;
                    activity.endReached = false;
                    activity.sendResultMessage(0);
                }
                activity.refreshTitle();
            }
            // load more时增加内容
            else if (activity.items != null && (mblogs != null) && mblogs.size() != 0) {
                activity.items.addAll(mblogs);
                activity.sendResultMessage(1);
            } else if (mblogs != null && mblogs.size() == 0) {
                activity.endReached = true;
                activity.hideLoadingState(0);
            } else {
                activity.hideLoadingState(0);
            }
        }
        // Allows the activity to start the next load task.
        activity.canStartTask = true;
    }

    @Override
    protected void onCancelled() {
        activity.hideLoadingState(0);
        activity.canStartTask = true;
    }

}
