/*
 * Extends the app list card with two badges: a fan-reminder count on the FANS item and a new
 * marker on the LIKE item. The LIKE marker is driven by a snapshot of the like preferences, where
 * each key moves through states 1, 2 and 3. refreshLikeBadge runs after every async load, promotes
 * 1 to 2, and shows the marker while any key is at 1 or 2. Opening the LIKE item moves 2 to 3 and
 * hides the marker. Both the preferences and the in-memory map are written, so later refreshes see
 * the new state.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.PageActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.model.ItemType;
import com.sina.hongweibo.model.RecommendItem;
import com.sina.hongweibo.util.AppUtils;

import java.util.Map;
import java.util.Set;

public class CardMyAppListView extends CardAppListView {
    private int fansReminder;
    /**
     * Snapshot of every like preference entry, taken at construction; each value must be an
     * Integer or the loops below throw ClassCastException. It is null when no preferences are
     * returned, which turns the like marker logic off.
     */
    private Map badgeStates;
    private SharedPreferences prefs;
    private View fansItemView;
    private TextView fansReminderView;
    private View likeItemView;

    public CardMyAppListView(Context context) {
        super(context);
        createItemView();
    }

    public CardMyAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createItemView();
    }

    private void createItemView() {
        prefs = PageActivity.getLikePrefs(getContext());
        if (prefs != null) {
            badgeStates = prefs.getAll();
        }
    }

    @Override
    protected void loadAsyncCard() {
        super.loadAsyncCard();
        refreshLikeBadge();
    }

    @Override
    protected void bindItem(View itemView, RecommendItem item) {
        // The item views are remembered so the badges can be updated later without rebinding the
        // list.
        if (item.getItemType() == ItemType.FANS) {
            fansItemView = itemView;
            fansReminderView = (TextView) fansItemView.findViewById(R.id.text_desc);
            // The fan count may arrive through setFansReminder before or after the FANS item is
            // bound, so both paths call updateFansBadge.
            updateFansBadge();
        }
        if (item.getItemType() == ItemType.LIKE) {
            likeItemView = itemView;
        }
        super.bindItem(itemView, item);
    }

    @Override
    protected void openItem(RecommendItem itemInfo) {
        super.openItem(itemInfo);
        if (itemInfo.getItemType() == ItemType.LIKE) {
            markBadgesSeen();
            setBadgeVisible(likeItemView, false);
        }
    }

    public void setFansReminder(int num) {
        this.fansReminder = num;
        updateFansBadge();
    }

    private void updateFansBadge() {
        if (fansReminderView == null) {
            return;
        }
        // Zero or negative counts hide the reminder; positive counts are shown through
        // AppUtils.formatCount.
        if (fansReminder > 0) {
            fansReminderView.setVisibility(View.VISIBLE);
            fansReminderView.setText(AppUtils.formatCount(getContext(), fansReminder));
        } else {
            fansReminderView.setVisibility(View.GONE);
        }
    }

    private void refreshLikeBadge() {
        if (badgeStates == null) {
            return;
        }

        boolean hasBadge = false;
        for (String k : (Set<String>) badgeStates.keySet()) {
            // For example, a key at 1 is rewritten to 2 and shows the marker; after the LIKE item
            // is opened it becomes 3, and on a later refresh it no longer counts, so the marker
            // hides once no key is at 1 or 2.
            int v = (Integer) badgeStates.get(k);
            if (v == 1) {
                // commit writes synchronously, so the promoted state is already stored when this
                // loop continues.
                prefs.edit().putInt(k, 2).commit();
                badgeStates.put(k, 2);
                hasBadge = true;
            } else if (v == 2) {
                hasBadge = true;
            }
        }

        // If the LIKE item is not bound yet the result is dropped and only recomputed on the next
        // refresh.
        if (likeItemView != null) {
            if (hasBadge) {
                setBadgeVisible(likeItemView, true);
            } else {
                setBadgeVisible(likeItemView, false);
            }
        }
    }

    private void markBadgesSeen() {
        if (badgeStates == null) {
            return;
        }
        for (String k : (Set<String>) badgeStates.keySet()) {
            int v = (Integer) badgeStates.get(k);
            // Only keys already shown (state 2) are marked seen; a key still at 1 stays at 1 and
            // shows the marker on the next refresh.
            if (v == 2) {
                prefs.edit().putInt(k, 3).commit();
                badgeStates.put(k, 3);
            }
        }
    }

    private void setBadgeVisible(View itemView, boolean visible) {
        if (itemView == null) {
            return;
        }
        ImageView badgeView = (ImageView) itemView.findViewById(R.id.image_new);
        if (visible) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

}
