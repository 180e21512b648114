/*
 * Adapts the activity's timeline for the home list view. The adapter keeps its own copy of
 * activity.items, and notifyDataSetChanged rebuilds that copy. It then starts a ReadReportThread
 * on a second copy and merges stored messages for the shown time range before notifying the list.
 * Rows are posts (Mblog), channel rows (FeedChannel), a single header while the list is empty, or
 * the activity's footer after the last item until endReached is set. getView and getItemViewType
 * apply the same position tests in the same order, so each row's type matches the view returned
 * for it.
 */
package com.sina.hongweibo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.FeedChannel;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.XmlModel;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.MBlogListItemView;
import com.sina.hongweibo.view.TrendsView;

import java.util.ArrayList;
import java.util.List;

class HomeListAdapter extends BaseAdapter {

    final HomeListActivity activity;

    /**
     * Mirror of activity.items that getCount and getView read; changes to the activity's list
     * appear only after notifyDataSetChanged copies them in again.
     */
    List<XmlModel> items = new ArrayList<XmlModel>();

    public HomeListAdapter(HomeListActivity activity) {
        this.activity = activity;
        reloadItems();
    }

    @Override
    public void notifyDataSetChanged() {
        // Each data change resets the activity's retry counter.
        activity.retryCount = 0;
        reloadItems();
        // The thread gets its own list, so later clears of items during reloadItems do not change
        // what it reports.
        List<Object> copy = new ArrayList<Object>();
        copy.addAll(items);
        new ReadReportThread(this, copy).start();
        // The merge runs before super.notifyDataSetChanged, so the list view binds rows from the
        // merged items.
        loadReadStatus();
        super.notifyDataSetChanged();
    }

    private void reloadItems() {
        // Clearing first means a null activity.items leaves an empty copy, which makes getView
        // show the header.
        items.clear();
        if (activity.items != null) {
            items.addAll(activity.items);
        }
    }

    private void loadReadStatus() {
        if (activity.items != null && activity.items.size() != 0) {
            // The query range comes from the last and first entries of activity.items; getMessages
            // receives the last entry's time before the first entry's time, and the results are
            // merged into this adapter's copy, not into activity.items.
            long endTime = activity.items.get(activity.items.size() - 1).time.getTime();
            long startTime = activity.items.get(0).time.getTime();

            BusinessFacade facade = BusinessFacade.getInstance(activity.getApplication());
            List<Mblog> messages = facade.getMessages(activity.currentTabId, endTime, startTime);

            HomeListActivity.mergeFeeds((List) items, (List) messages);

        }
    }

    @Override
    public int getCount() {
        // Until endReached is set, one extra row is counted: the header when the list is empty,
        // otherwise the footer; for example, 20 posts give 21 rows, and row 20 is the footer.
        if (items == null) {
            return 0;
        } else {
            if (activity.endReached) {
                return items.size();
            } else if (items.size() == 0) {
                return items.size() + 1; // header view
            } else {
                return items.size() + 1; // footer引起的
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the model; code that needs the post must index items directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    private void createHeaderView() {
        headerView = new LinearLayout(activity);
        ThemeManager tm = ThemeManager.getInstance(activity);
        headerView.setBackgroundDrawable(AppUtils.getItemBackground(activity));
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        TextView text1 = new TextView(activity);
        text1.setText(R.string.default_connect);
        text1.setGravity(Gravity.CENTER);
        text1.setTextSize(15);
        text1.setTextColor(tm.getColor(R.color.timeline_content_color));
        LinearLayout.LayoutParams plp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        plp1.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.feed_text_content_padding_right);
        headerView.removeAllViews();
        headerView.addView(text1, plp1);

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.feed_header_height));
        headerView.setLayoutParams(lp);
    }

    private LinearLayout headerView;

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // footer view
        if (position == items.size() && position != 0) {
            // Footer: the position equals the size of a non-empty list; on an empty list position
            // 0 falls through to the header branch.
            return activity.getFooterLayout();
        }
        // header view
        else if (items == null || items.isEmpty()) {
            if (headerView == null) {
                createHeaderView();
            }
            // The background is fetched again on every bind, so the cached header uses whatever
            // getItemBackground returns now.
            headerView.setBackgroundDrawable(AppUtils.getItemBackground(activity));
            return headerView;
        }
        // mblog view
        else {
            // List state 0 selects the sized layout passed to every row view.
            boolean sized = activity.getListState() == 0
;
            // Tab id "4" is the only one that turns on distance display.
            boolean isShowDistance = "4".equals(activity.currentTabId);
            XmlModel model = items.get(position);
            if (model instanceof Mblog) {
                String name = "";
                // With no current account the post's own uid is used as the name, so verified
                // comes out true; otherwise verified means the post is by the current account.
                if (AppState.currentConfig == null) {
                    name = ((Mblog) items.get(position)).uid;
                } else {
                    name = AppState.currentConfig.uid;
                }
                boolean verified = ((Mblog) items.get(position)).uid.equals(name);
                MBlogListItemView view;
                if (convertView == null) {
                    view = new MBlogListItemView(activity, activity.listView, (Mblog) items.get(position),
                                                 true, sized, verified,
                                                 isNewItem((Mblog) model), activity.lastReadMode,
                                                 activity.remarkEnabled, isShowDistance, true, true, false);
                } else {
                    try {
                        // When WeiboApplication.refreshFirstItem is set, row 0 is always rebuilt
                        // instead of rebinding the recycled view.
                        if (position == 0 && WeiboApplication.refreshFirstItem) {
                            view = new MBlogListItemView(activity, activity.listView, (Mblog) items.get(position),
                                                         true, sized, verified,
                                                         isNewItem((Mblog) model), activity.lastReadMode,
                                                         activity.remarkEnabled, isShowDistance, true, true, false);
                        } else {
                            view = (MBlogListItemView) convertView;
                            view.setIsShowDistance(isShowDistance);
                            view.onStateChanged(items.get(position), true,
                                                sized, isNewItem((Mblog) model), activity.lastReadMode,
                                                activity.remarkEnabled, true);
                        }
                    } catch (Exception e) {
                        view = new MBlogListItemView(activity, activity.listView, (Mblog) items.get(position),
                                                     true, sized, verified,
                                                     isNewItem((Mblog) model), activity.lastReadMode,
                                                     activity.remarkEnabled, isShowDistance, true, true, false);
                    }
                }
                return view;
            } else if (model instanceof FeedChannel) {
                TrendsView trendsView = null;
                // Only a recycled TrendsView is reused; a new one gets a ListTouchListener, so
                // touching the channel row pauses the pull-down view.
                if (convertView != null && convertView instanceof TrendsView) {
                    trendsView = (TrendsView) convertView;
                }
                if (trendsView == null) {
                    trendsView = new TrendsView(activity);
                    trendsView.setDispatchTouchListener(new ListTouchListener(this));
                }
                trendsView.onStateChanged(model, true,
                                          sized, false, activity.lastReadMode,
                                          activity.remarkEnabled, true);
                return trendsView;
            }
        }
        // Models that are neither Mblog nor FeedChannel produce no view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 to 3 match what getItemViewType returns: 0 post, 1 channel, 2 header, 3 footer.
        return 4; // 四种View: mblog, 热门频道, header, footer
    }

    @Override
    public int getItemViewType(int position) {
        int returnType = AdapterView.ITEM_VIEW_TYPE_IGNORE;

        if (position == items.size() && position != 0) {
            return 3; // footer
        } else if (items == null || items.isEmpty()) {
            return 2; // header
        } else if (position >= 0 && position < items.size()) {
            XmlModel model = items.get(position);
            if (model instanceof Mblog) {
                returnType = 0; // mblog
            } else if (model instanceof FeedChannel) {
                returnType = 1; // 热门频道
            }
        }
        // Positions matching none of the cases fall back to BaseAdapter's default type.
        return returnType == AdapterView.ITEM_VIEW_TYPE_IGNORE ?
               super.getItemViewType(position) : returnType;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * A post counts as new only when its time is later than the timestamp stored in requestParams
     * for the current tab; a missing time or tab entry gives false.
     */
    private boolean isNewItem(Mblog item) {
        if (item == null || item.time == null) return false;
        if (activity.requestParams.containsKey(activity.currentTabId)) {
            return item.time.getTime() > activity.requestParams.get(activity.currentTabId);
        } else {
            return false;
        }
    }

}
