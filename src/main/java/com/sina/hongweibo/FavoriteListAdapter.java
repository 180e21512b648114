/*
 * Adapter for FavoriteActivity's favorites list that reads rows straight from the activity's items
 * list and adds one footer row after them. Rows are MBlogListItemView cards, reused through the
 * CardStateCallback interface when the list recycles a view. The footer comes from getFooterLayout
 * and is hidden once the item count reaches AppState.pageSizes[5]. refreshList hides listView2
 * when nothing is left and then notifies the list.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.view.CardStateCallback;
import com.sina.hongweibo.view.MBlogListItemView;

/**
 * FavoriteListAdapter
 * 声明了得到收藏列表数量和收藏列表中数据
 */
class FavoriteListAdapter extends BaseAdapter {
    
    @Override
    public int getCount() {
        // One extra row for the footer: 10 items give a count of 11, an empty list gives 1 (just
        // the footer), and a null list gives 0.
        return activity.items == null ? 0 : activity.items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Mblog; rows read activity.items directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 列表末尾添加载更多 项
        View view = null;
        Mblog data = null;
        // The position equal to items.size() is the footer, which is the last row.
        if (position == activity.items.size()) {
            // 生成加载更多项
            view = activity.getFooterLayout();
            // The footer is invisible when the loaded count is at or above pageSizes[5] and
            // visible below it; FavoriteResultHandler lowers that value on each deletion.
            if (activity.items.size() >= AppState.pageSizes[5]) {
                view.setVisibility(View.INVISIBLE);
            }
            else {
                view.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (convertView == null) {
                data = (Mblog) activity.items.get(position);
                view = new MBlogListItemView(activity,
                        activity.listView,
                        data,
                        true,
                        true,
                        false,
                        false,
                        activity.readMode,
                        activity.remarkEnabled,
                        false);
            }
            else {
                view = convertView;
                // A recycled view that is not a CardStateCallback, such as the footer layout moved
                // to an item position, fails the cast and lands in the catch, which builds a fresh
                // card.
                try {
                    data = (Mblog) activity.items.get(position);
                    ((CardStateCallback) view).onStateChanged(data,
                            true,
                            true,
                            false,
                            activity.readMode,
                            activity.remarkEnabled,
                            false);
                }
                catch (Exception e) {
                    data = (Mblog) activity.items.get(position);
                    view = new MBlogListItemView(activity,
                            activity.listView,
                            data,
                            true,
                            true,
                            false,
                            false,
                            activity.readMode,
                            activity.remarkEnabled,
                            false);
                }
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // One view type when there is no list, four once the list exists.
        return activity.items == null ? 1 : 4;
    }

    public void refreshList() {
        // 删除完消息时，需要进行刷新
        if (activity.items == null || activity.items.size() == 0) {
            // Hides listView2 when no items remain; nothing here makes it visible again.
            activity.listView2.setVisibility(View.INVISIBLE);
        }
        notifyDataSetChanged();
    }
    
    
    final FavoriteActivity activity;//内部类使用的外部对象
    public FavoriteListAdapter(FavoriteActivity favoriteActivity) {
        activity = favoriteActivity;
    }
}
