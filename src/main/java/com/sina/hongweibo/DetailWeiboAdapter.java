/*
 * Adapts the current tab of a DetailWeiboActivity into list rows: Repost items in tab 0,
 * CommentItem items in tab 1, and liked users packed seven per row in tab 2. On every
 * notifyDataSetChanged the adapter copies activity.tabLists[currentTab] into its own items list,
 * so the activity must update tabLists and currentTab before calling it. Each tab ends with one
 * extra footer row, which reuses the activity's tab container and drives showTabFooter.
 * refreshAndMaybeLoad and refresh reload the items and then may call scrollToTab on the activity.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.AttitudeUser;
import com.sina.hongweibo.model.CommentItem;
import com.sina.hongweibo.model.Repost;
import com.sina.hongweibo.view.CommentItemView;
import com.sina.hongweibo.view.ForwardItemView;
import com.sina.hongweibo.view.LikedItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DetailWeiboAdapter extends BaseAdapter {
    /**
     * Snapshot of the current tab's list. Only reloadItems changes it, so edits to tabLists show
     * up only after a reload.
     */
    private List items = null;
    final DetailWeiboActivity activity;

    /**
     * The first snapshot is taken here, so activity.tabLists must already exist and currentTab
     * must index it.
     */
    DetailWeiboAdapter(DetailWeiboActivity activity, int i) {
        super();
        this.activity = activity;
        this.items = new ArrayList();
        reloadItems();
    }

    @Override
    public int getCount() {
        if (this.items == null)
            return 0;
        // Example: 15 liked users give 2 full rows plus 1 partial row, so 3 rows. The method then
        // adds 1 more for the footer row.
        if (this.activity.currentTab == 2) {
            // liked users are shown seven per row, plus the footer row
            int i = this.items.size() % 7;
            int j = this.items.size() / 7;
            if (i != 0)
                j++;
            return j + 1;
        } else {
            // Tabs 0 and 1 show one row per item plus the footer row; for example, 5 comments give
            // 6 rows.
            return 1 + this.items.size();
        }
    }

    /**
     * Positions at or past items.size(), such as the footer row, yield null.
     */
    @Override
    public Object getItem(int i) {
        Object obj = null;
        if (i < items.size())
            obj = items.get(i);

        return obj;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds the row for a position in the current tab. The footer position returns the activity's
     * tab container; every other position gets a ForwardItemView, CommentItemView or
     * LikedItemView. A recycled convertView is rebound when the cast and bind succeed; if either
     * throws, for example because the recycled view is of another type, a new view is built. A tab
     * number other than 0 to 2 returns null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        View rt = null;
        switch(activity.currentTab) {
        case 0:
            // The row after the last repost is the footer. A missing repost list calls
            // showTabFooter(false, -1), and an empty list shows the empty-repost text. A nonzero
            // lastMaxId only makes the container visible, without calling showTabFooter.
            if (position == items.size()) {
                View listView = activity.currentTabContainer();
                if (activity.tabLists[0] == null) {
                    activity.showTabFooter(false, -1);
                } else if (items.size() == 0) {
                    listView.setVisibility(View.VISIBLE);
                    activity.showTabFooter(false, R.string.stat_info_repost_empty);
                } else
                if (activity.lastMaxId != 0L) {
                    listView.setVisibility(View.VISIBLE);
                } else {
                    activity.showTabFooter(false, -1);
                }
                
                rt = listView;
                
            } else
            if (convertView == null) {
                rt = new ForwardItemView(activity, (Repost)items.get(position), activity.readMode, activity.remarkEnabled, 2);
            } else {
                try {
                    ((ForwardItemView)convertView).bindData(items.get(position), activity.readMode, activity.remarkEnabled);
                    rt = convertView;
                } catch (Exception exception) {
                    rt = new ForwardItemView(activity, (Repost)items.get(position), activity.readMode, activity.remarkEnabled, 2);
                }
            }
            break;
        case 1:
            // For comments the container stays visible while fewer items are loaded than tabTotals
            // reports, for example 20 of 35. Once all are loaded, showTabFooter(false, -1) is
            // called.
            if (position == items.size()) {
                View listView = activity.currentTabContainer();
                if (activity.tabLists[1] == null) {
                    activity.showTabFooter(false, -1);
                } else if (items.size() == 0) {
                    listView.setVisibility(View.VISIBLE);
                    activity.showTabFooter(false, R.string.stat_info_comment_empty);
                } else if (items.size()  < activity.tabTotals[activity.currentTab]) {
                    listView.setVisibility(View.VISIBLE);
                } else {
                    activity.showTabFooter(false, -1);
                }
                rt = listView;
            } else if (convertView == null) {
                rt = new CommentItemView(activity, (CommentItem)items.get(position), activity.mblog.mblogId, activity.mblog.uid, activity.readMode, activity.remarkEnabled, 3, activity.isValidMblog);
            } else {
                try {
                    ((CommentItemView)convertView).bind((CommentItem)items.get(position), activity.readMode, activity.remarkEnabled);
                } catch (Exception exception) {
                    rt = new CommentItemView(activity, (CommentItem)items.get(position), activity.mblog.mblogId, activity.mblog.uid, activity.readMode, activity.remarkEnabled, 3, activity.isValidMblog);
                    // Returning here keeps the new view; without it, rt would be overwritten with
                    // the convertView that failed to bind.
                    return rt;
                }
                rt = convertView;
            }
            break;
        case 2:
            // The footer sits after the last row of seven. With 15 users, i = 2 and j = 1, so the
            // footer is at position 3; with 14 users it is at position 2.
            int i = items.size() / 7;
            int j = items.size() % 7 == 0 ? 0 : 1;
            if (position == i + j) {
                View listView = activity.currentTabContainer();
                if (activity.tabLists[2] == null) {
                    activity.showTabFooter(false, -1);
                } else if (items.size() == 0) {
                    listView.setVisibility(View.VISIBLE);
                    activity.showTabFooter(false, R.string.stat_info_like_empty);
                } else {
                    activity.showTabFooter(false, -1);
                }
                rt = listView;
            } else if (convertView == null) {
                // Each LikedItemView receives the whole items list with its row index and the row
                // width 7, not a per-row sublist.
                rt = new LikedItemView(activity, items, 7, position, activity.pendingStatus);
            } else {
                try {
                    ((LikedItemView)convertView).bind(items, position, activity.pendingStatus);
                } catch (Exception exception1) {
                    rt = new LikedItemView(activity, items, 7, position, activity.pendingStatus);
                    // The break skips the rt = convertView assignment below, so the newly built
                    // view is kept.
                    break;
                }
                rt = convertView;
            }
            break;
            
        default:
            break;
        }
        return rt;
    }

    /**
     * Reloads the items, then scrolls only when the middle tab is visible, the current tab is on
     * page 1, and hasNewItems finds the newest item later than the stored timestamp.
     */
    public void refreshAndMaybeLoad() {
        notifyDataSetChanged();
        if (activity.middleTab.getVisibility() == View.VISIBLE && activity.tabPages[activity.currentTab] == 1 && hasNewItems())
            activity.scrollToTab(1);
    }

    /**
     * Performs the same reload, but scrolls whenever the middle tab is visible, with no page or
     * timestamp check.
     */
    public void refresh() {
        notifyDataSetChanged();
        if (activity.middleTab.getVisibility() == View.VISIBLE)
            activity.scrollToTab(1);
    }

    /**
     * Every data change re-copies the current tab's list before the list view is told, so a tab
     * switch followed by this call shows the new tab's items.
     */
    @Override
    public void notifyDataSetChanged() {
        reloadItems();
        super.notifyDataSetChanged();
    }

    /**
     * Notifies without calling reloadItems, so rows redraw from the existing snapshot even if
     * tabLists has changed.
     */
    public void notifyDataSetChangedDirect() {
        super.notifyDataSetChanged();
    }

    /**
     * Compares the first item's createdAt with the timestamp stored under the tab number as a
     * string, for example key "1" for tab 1. A missing key is first stored as 0, so on that first
     * check a CommentItem or Repost with any time above 0 ms counts as new. Empty lists, liked
     * users and any other type return false.
     */
    private boolean hasNewItems() {
        if (items == null || items.size() == 0)
            return false;
        long l = 0L;
        if (activity.tabTimestamps.get((new StringBuilder())
                                           .append("")
                                           .append(activity.currentTab)
                                           .toString()) == null) {
            l = 0L;
            activity.tabTimestamps.put((new StringBuilder()).append("")
                                                            .append(activity.currentTab)
                                                            .toString(), Long.valueOf(l));
        } else {
            l = ((Long)activity.tabTimestamps.get((new StringBuilder()).append("")
                                                                       .append(activity.currentTab)
                                                                       .toString())).longValue();
        }
        Object obj = items.get(0);
        if (obj instanceof CommentItem)
            return ((CommentItem)items.get(0)).createdAt.getTime() > l;
        else
            if (obj instanceof Repost)
                return ((Repost)items.get(0)).createdAt.getTime() > l;
            else
                if (obj instanceof AttitudeUser);

        return false;
    }

    /**
     * Copies the current tab's list in iteration order. A null list leaves items empty, so only
     * the footer row is shown.
     */
    private void reloadItems() {
        items.clear();
        if (activity.tabLists[activity.currentTab] != null) {
            int i = 0;
            Iterator iterator = activity.tabLists[activity.currentTab].iterator();
            while(iterator.hasNext()) {
                Object obj = iterator.next();
                items.add(i++, obj);
            }
        }
    }
}
