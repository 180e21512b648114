/*
 * Loads one page of data for one of three detail tabs in the background and merges it into the
 * shared DetailWeiboActivity state. The tab index fixed at construction picks both the request in
 * fetchData and the branch in onPostExecute: tab 0 expects a RepostList, tab 1 a CommentList and
 * tab 2 an AttitudeUserList. The page number arrives as the first execute argument. The activity's
 * tabDone, tabPages, tabTotals and commentLoader are shared with other tasks. tabDone is cleared
 * in onPreExecute and set again when the task finishes or is cancelled.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.HeaderViewListAdapter;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AttitudeUserList;
import com.sina.hongweibo.model.CommentItem;
import com.sina.hongweibo.model.CommentList;
import com.sina.hongweibo.model.RepostList;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.List;

class DetailTabLoadTask extends AsyncTask<Integer, Integer, Object> {

    /**
     * Activity whose fields this task reads and writes from both the worker thread and the UI
     * thread.
     */
    final DetailWeiboActivity activity;
    /**
     * Exception caught in fetchData and passed to handleError when the result is null; it stays
     * null when no request was made.
     */
    private Throwable error;
    /**
     * Tab this task serves: 0, 1 and 2 each select a request, and any other value yields a null
     * result.
     */
    private final int tabIndex;

    @Override
    protected Object doInBackground(Integer[] x) {
        return fetchData((Integer[]) x);
    }

    public DetailTabLoadTask(DetailWeiboActivity activity, int index) {
        super();
        this.activity = activity;
        this.tabIndex = index;
    }

    /**
     * Runs on the worker thread. Only NetworkException, NetworkException2 and ServerException are
     * caught and stored; any other exception propagates out of the task.
     */
    protected Object fetchData(Integer... params) {
        Object result = null;
        int page = params[0];
        // The page is recorded before the request. onPreExecute of this same run executes earlier,
        // so its page check sees the page stored by the previous run.
        activity.tabPages[tabIndex] = page;
        try {
            // Without a current user that has a non-empty uid, nothing is fetched. The
            // null result then goes to handleError with no stored exception.
            if (activity.currentInfo != null &&
                !TextUtils.isEmpty(activity.currentInfo.uid)) {

                switch (tabIndex) {
                case 0:
                    // Tab 0 requests 20 items for the given page of the current post.
                    result = NetEngineFactory.getInstance()
                                             .fetchUserPage(activity.mblog.mblogId,
                                                          Constants.sessionKey,
                                                          activity.currentInfo,
                                                          page,
                                                          20);
                    break;
                case 1:
                    result = NetEngineFactory.getInstance()
                                             .fetchPagedList(activity.currentInfo,
                                                           activity.mblog.uid,
                                                           activity.mblog.mblogId,
                                                           page,
                                                           20);
                    break;
                case 2:
                    // The attitude request passes lastMaxIdInt, which onPostExecute later compares
                    // with the version it gets back.
                    result = NetEngineFactory.getInstance()
                                             .fetchAttitudeUserList(4,
                                                        1,
                                                        activity.mblog.mblogId,
                                                        page,
                                                        activity.lastMaxIdInt,
                                                        35,
                                                        activity.currentInfo);
                    break;
                default:
                    result = null;
                    break;
                }


            }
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
    protected void onCancelled() {
        // Only the tab on screen gets its list refreshed, its footer set and the dialog closed; a
        // background tab is just marked done.
        if (tabIndex == activity.currentTab) {
            // The list adapter is a HeaderViewListAdapter when the list has headers or footers, so
            // the DetailWeiboAdapter is unwrapped from it first.
            if (activity.listView.getAdapter() instanceof HeaderViewListAdapter) {
                ((DetailWeiboAdapter) ((HeaderViewListAdapter) activity.listView.getAdapter()).getWrappedAdapter())
                .refreshAndMaybeLoad();
            } else {
                ((DetailWeiboAdapter) activity.listView.getAdapter()).refreshAndMaybeLoad();
            }

            activity.showTabFooter(false, R.string.load_tab_data_failed);
            if (activity.commentLoader != null) {
                activity.commentLoader.cancel();
            }
        }
        activity.tabDone[tabIndex] = true;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Marked done before the result is checked, so the tab counts as finished even when
        // handleError runs.
        activity.tabDone[tabIndex] = true;
        if (result != null) {
            switch (tabIndex) {
            case 0: {
                if (result instanceof RepostList) {
                    RepostList rl = (RepostList) result;
                    // Tab 0 also keeps the returned nextCursor in lastMaxId for the next page.
                    activity.lastMaxId = rl.nextCursor;

                    activity.tabTotals[0] = rl.total;
                    activity.headerView.setRepostCount(rl.total);
                    activity.middleTab.setFirstCount(rl.total);
                    activity.mergeTabData(rl.reposts, 0);
                }
            }
            break;
            case 1: {
                if (result instanceof CommentList) {
                    CommentList cl = (CommentList) result;
                    activity.tabTotals[1] = cl.total;
                    activity.headerView.setCommentCount(activity.tabTotals[1]);
                    activity.middleTab.setSecondCount(activity.tabTotals[1]);
                    activity.mergeTabData(cl.comments, 1);

                    for (CommentItem c : (List<CommentItem>) cl.comments) {
                        Log.e("link", "Detail:vip:" + c.vipLevel + " l:" + c.likeCount + "  t:" + c.time);
                    }
                }
            }
            break;
            case 2: {
                if (result instanceof AttitudeUserList) {
                    AttitudeUserList aul = (AttitudeUserList) result;

                    activity.tabTotals[2] = aul.totalNumber;
                    activity.headerView.setLikeCount(aul.totalNumber);
                    activity.middleTab.setThirdCount(aul.totalNumber);

                    activity.mergeTabData(aul.users, 2);

                    // The attitude status is stored in pendingStatus even when its list is empty.
                    // Saving it and updating the header need a non-empty list and a version
                    // different from lastMaxIdInt. For example, lastMaxIdInt 3 with getVer 5 saves
                    // and redraws, while 5 with 5 skips both.
                    if (aul.attitudes != null) {
                        activity.pendingStatus = aul.attitudes;
                        List users = activity.pendingStatus.getAttitudeList();
                        if (users != null && users.size() > 0) {
                            int latestCount = activity.pendingStatus.getVer();
                            if (activity.lastMaxIdInt != latestCount) {
                                BusinessFacade.getInstance(activity.getApplication())
                                .saveAccount(activity.pendingStatus);
                                activity.headerView.setExpressList(users, latestCount);

                                // Unlike in onCancelled, the adapter is refreshed here only when
                                // it is wrapped.
                                if (activity.listView.getAdapter() instanceof HeaderViewListAdapter) {
                                    ((DetailWeiboAdapter) ((HeaderViewListAdapter) activity.listView.getAdapter())
                                    .getWrappedAdapter())
                                    .refreshAndMaybeLoad();
                                }
                            }

                        }
                    }
                }
            }
            break;
            default:
                break;
            }
        } else {
            // Reached for a failed request, for a missing user or uid, and for a tab index outside
            // 0 to 2. In the last two cases error is null.
            activity.handleError(error, activity);
        }
        // The progress dialog is closed on every finish path, whichever tab this task serves.
        if (activity.commentLoader != null) {
            activity.commentLoader.cancel();
        }
    }

    @Override
    protected void onPreExecute() {
        activity.tabDone[tabIndex] = false;
        // The dialog shows only for the tab on screen, and only when its list is null or empty or
        // its last recorded page was 1. Loading later pages into a filled list therefore shows no
        // dialog.
        if (tabIndex == activity.currentTab &&
            (activity.tabLists[tabIndex] == null ||
             activity.tabLists[tabIndex].size() == 0 ||
             activity.tabPages[tabIndex] == 1)) {
            // The dialog is created once and reused by later runs.
            if (activity.commentLoader == null) {
                activity.commentLoader = AppUtils.createProgressDialog(
                                             R.string.mblog_comment_more_loading, activity);
            }
            activity.commentLoader.show();
        }
    }
}
