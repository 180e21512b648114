/*
 * Flattens the home activity's dataSource into one list of rows that mixes category title strings
 * and Group objects, and renders both kinds. Titles are disabled section labels; Group rows are
 * clickable and switch the activity's tab. getItemId returns 0 for a Group and 1 for a label, and
 * getView uses it to choose the layout, so ids are not unique per row. refresh() must run after
 * dataSource changes for the new rows to exist.
 */
package com.sina.hongweibo;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.Group;

import java.util.ArrayList;
import java.util.List;

class GroupListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final HomeListBaseActivity activity;
    private List items = new ArrayList(6);

    GroupListAdapter(HomeListBaseActivity activity) {
        super();
        this.activity = activity;
    }

    private void rebuildItems() {
        // With no dataSource or no titles, the old rows stay untouched.
        if (this.activity.dataSource != null && this.activity.dataSource.titles != null) {
            this.items.clear();

            final String[] categories = this.activity.dataSource.titles;
            int categoryIndex = 0;
            for (String category : categories) {
                // groupIds runs parallel to titles. Example: titles A, B, C with ids [g1,g2], [],
                // [g3] give rows g1, g2, C, g3, because the first category and empty ones get no
                // label.
                String[] groupIds = this.activity.dataSource.groupIds[categoryIndex];
                // Insert bound
                if (categoryIndex != 0 && groupIds.length > 0) {
                    items.add(category);
                }

                // Insert groups
                for (String groupId: groupIds) {
                    this.items.add(this.activity.dataSource.groupsById.get(groupId));
                }

                categoryIndex++;
            }
        }
    }

    final void refresh() {
        this.rebuildItems();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only Group rows can be selected or clicked; labels are inert.
        return getItem(position) instanceof Group;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position) instanceof Group ? 0L : 1L;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getItem(position) != null && getItem(position) instanceof Group) {
            this.activity.switchTab(((Group) getItem(position)).groupId);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemId(position) == 0L) {
            Group item = (Group) getItem(position);
            // A recycled view is reused only if its class matches this row kind; otherwise the
            // group layout is inflated.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.listitem_group, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.group_text);
            if (this.activity.isPinnedTab(item) || this.activity.isAllTab(item)) {
                // Two trailing spaces, and the image span replaces the second. For the title Hot
                // (length 3) the text has 5 chars and the icon covers index 4, leaving one space
                // before it.
                SpannableString title = new SpannableString(item.title + "  ");
                Drawable logo;
                // A pinned tab gets the hot icon even if it is also the all tab.
                if (this.activity.isPinnedTab(item)) {
                    logo = ThemeManager.getInstance(this.activity.getApplication())
                            .getDrawable(R.drawable.hongliu_hot_icon);
                } else {
                    logo = ThemeManager.getInstance(this.activity.getApplication())
                            .getDrawable(R.drawable.hongliu_clean_taobao_icon);
                }
                // An ImageSpan draws a drawable within its bounds, and intrinsic size keeps the
                // icon at its natural size.
                logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
                title.setSpan(new ImageSpan(logo, DynamicDrawableSpan.ALIGN_BASELINE), item.title.length() + 1,
                        item.title.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(title);
            } else {
                textView.setText(item.title);
            }
            // Colors and backgrounds are read again from ThemeManager on each bind, so recycled
            // rows pick up a theme change.
            textView.setTextColor(ThemeManager.getInstance(this.activity.getApplicationContext()).
                    getColorStateList(R.drawable.hongliu_tabs_text));
            textView.setBackgroundDrawable(ThemeManager.getInstance(this.activity.getApplicationContext()).
                    getDrawable(R.drawable.hongliu_tabs_bg));
            int padding = this.activity.getResources().getDimensionPixelSize(R.dimen.hongliu_tab_padding);
            textView.setPadding(padding, 0, padding, 0);
            // currentTabId must be non-null; the row matching it is drawn selected.
            if (this.activity.currentTabId.equals(item.groupId)) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        } else {
            // Label rows reuse only a FrameLayout recycled view.
            if (convertView == null || !(convertView instanceof FrameLayout)) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.listitem_label, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.label_txt);
            textView.setText((String) getItem(position));
            textView.setTextColor(ThemeManager.getInstance(this.activity.getApplicationContext())
                    .getColor(R.color.hongliu_caregory_title_color));
            textView.setBackgroundDrawable(ThemeManager.getInstance(this.activity.getApplicationContext())
                    .getDrawable(R.drawable.hongliu_caregory_title_bg));
            int padding = this.activity.getResources().getDimensionPixelSize(R.dimen.hongliu_tab_padding);
            // Labels get left padding only, unlike the symmetric padding on group rows.
            textView.setPadding(padding, 0, 0, 0);
            ImageView bound = (ImageView) convertView.findViewById(R.id.label_bound);
            bound.setImageDrawable(ThemeManager.getInstance(this.activity.getApplicationContext()).
                    getDrawable(R.drawable.hongliu_drawer_label_bound));
        }
        return convertView;
    }
}
