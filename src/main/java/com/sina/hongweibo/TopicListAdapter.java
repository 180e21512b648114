/*
 * Shows the owner's topic posts as MBlogListItemView rows, plus one footer row while fewer items
 * are loaded than owner.totalCount. The adapter keeps a private copy of owner.items, refreshed in
 * the constructor and on every notifyDataSetChanged, but getCount and getView read owner.items
 * directly. Recycled views are updated through onStateChanged and rebuilt when that throws.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.view.CardStateCallback;
import com.sina.hongweibo.view.MBlogListItemView;

import java.util.ArrayList;
import java.util.List;

class TopicListAdapter extends BaseAdapter {
  private Context context;
  /**
   * Copy of the owner's items, rebuilt by refreshItems.
   */
  private List<Object> items = new ArrayList<Object>();
  final UserTopicAttentionList owner;

  public int getCount() {
    if (owner.items == null)
      return 0;
    // Example: 20 of 35 items loaded gives 21 rows, and the last one is the footer.
    if (owner.items.size() < owner.totalCount) {
      return owner.items.size() + 1;
    }
    return owner.items.size();
  }

  public Object getItem(int position) {
    return Integer.valueOf(position);
  }

  public long getItemId(int position) {
    return position;
  }

  private void refreshItems() {
    this.items.clear();
    if (owner.items == null)
      return;
    for (Object item : owner.items) {
      this.items.add(item);
    }
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    if (owner.items == null)
      return null;
    if (position == owner.items.size()) {
      View emptyView = owner.getFooterLayout();
      // Footer width is -1 (match parent); its height is bottom_loading_height plus card_padding,
      // and card_padding is also applied as bottom padding below.
      emptyView.setLayoutParams(new AbsListView.LayoutParams(-1,
              owner.getResources().getDimensionPixelSize(
                      R.dimen.bottom_loading_height) + owner.getResources()
                      .getDimensionPixelSize(R.dimen.card_padding)));
      emptyView.setPadding(0, 0, 0, owner.getResources()
              .getDimensionPixelSize(R.dimen.card_padding));
      return emptyView;
    }

    int type = owner.topicType;

    if (convertView == null) {
      convertView = new MBlogListItemView(this.context,owner.listView, (Mblog) owner.items.get(position), true, true,
              false, false, owner.cardOptions, owner.showPicture, false);
    } else {
      try {
        ((CardStateCallback) convertView).onStateChanged(owner.items.get(position), true, true, false,
                owner.cardOptions, owner.showPicture, false);
      } catch (Exception e) {
        convertView = new MBlogListItemView(this.context,owner.listView, (Mblog) owner.items.get(position), true,
                true, false, false, owner.cardOptions, owner.showPicture, false);
      }
    }

    return convertView;
  }

  public TopicListAdapter(UserTopicAttentionList owner, Context context) {
    this.owner = owner;
    this.context = context;
    refreshItems();
  }

  /**
   * Refreshes the private copy before the base class tells observers that the data changed.
   */
  public void notifyDataSetChanged() {
    refreshItems();
    super.notifyDataSetChanged();
  }
}
