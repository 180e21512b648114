/*
 * Base for paged list adapters. Subclasses supply the item list through createItems and the row
 * views through getItemView, while this class by default adds one footer row after the loaded
 * items while fewer than totalCount are loaded. getView sends position items.size() to the single
 * cached footer view and other positions to getItemView. The loading and finished flags drive the
 * footer's progress view through updateFooter.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.util.ResourceHelper;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
    private View footerView;

    private View footerProgress;

    /**
     * Stays null until setItems or appendItems first runs; getItem, getItemId and getView read it
     * without a null check.
     */
    protected List items;
    protected int totalCount;
    protected Context context;

    /**
     * 是否正在载入更多条目
     */
    protected boolean loading = false;

    /**
     * 是否已载入所有条目
     */
    protected boolean finished = false;

    public BaseListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * With 20 items and totalCount 25 this reports 21 rows, the last being the footer; once 25 are
     * loaded it reports 25.
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            int size = items.size();
            // 添加一个底部刷新项
            if (size < totalCount) {
                return size + 1;
            } else {
                return size;
            }
        }
    }

    /**
     * 获取要显示的项，当取底部刷新项时返回null
     */
    @Override
    public Object getItem(int position) {
        // The footer position is items.size(), which is past the end of the list, so it yields
        // null; ItemClickListener uses this to ignore footer taps.
        return position < items.size() ? items.get(position) : null;
    }

    /**
     * The footer position gets id 0, which it shares with the first item; other rows use their
     * position as their id.
     */
    @Override
    public long getItemId(int position) {
        // 底部刷新项返回0
        return position == items.size() ? 0 : position;
    }

    /**
     * 设置要显示的应用，这会覆盖原有的项
     * 
     * @param items 要显示的应用
     */
    public void setItems(List items) {
        if (this.items == null) {
            this.items = createItems();
        }

        // A null argument leaves the current items in place; otherwise the old items are cleared
        // before the new ones are added.
        if (items != null) {
            if (this.items.size() > 0) {
                this.items.clear();
            }
            this.items.addAll(items);
        }
    }

    /**
     * 追加要显示的应用
     * 
     * @param items 要追加的应用
     */
    public void appendItems(List items) {
        // Needs a non-null list for addAll. It clears the loading flag, but the footer's progress
        // view changes only on the next setLoading, setFinished or getFooterView call.
        if (this.items == null) {
            this.items = createItems();
        }
        this.items.addAll(items);
        loading = false;
    }

    /**
     * 设置显示条目总数
     * 
     * @param total 显示条目总数
     */
    public void setTotalCount(int total) {
        this.totalCount = total;
    }

    /**
     * 获取显示条目总数
     * 
     * @return 显示条目总数
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 获取已有项数
     * 
     * @return 项数
     */
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 重置列表引用
     */
    public void reset() {
        // Keeps the same list object and empties it, so a later setItems or appendItems fills that
        // list.
        totalCount = 0;
        if (items != null) {
            items.clear();
        }
        loading = false;
        finished = false;
    }

    /**
     * 是否正在加载更多项
     * 
     * @return 是否正在加载更多
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 设置加载更多项状态
     * 
     * @param loading 是否正在加载
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        updateFooter();
    }

    /**
     * 是否已加载所有项
     * 
     * @return 否已加载所有项
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 设置加载所有项状态
     * 
     * @param finished 是否已加载所有项
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
        updateFooter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return position == items.size() ? getFooterView() : getItemView(
                position, convertView, parent);
    }

    /**
     * 获取底部刷新项
     * 
     * @return 底部刷新项
     */
    protected View getFooterView() {
        // The footer view is inflated once and cached; later calls return the same view after
        // refreshing its progress visibility.
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.footer_item, null);
            TextView tv = (TextView) footerView
                    .findViewById(R.id.footer_label);
            tv.setTextColor(ResourceHelper.getThemeInt(context,
                    R.color.offline_separator_text));
        }
        updateFooter();
        return footerView;
    }

    private void updateFooter() {
        if (footerView != null) {
            if (footerProgress == null) {
                footerProgress = footerView
                        .findViewById(R.id.footer_progress);
            }

            // 正在加载中或已加载完所有
            if (isLoading() || isFinished()) {
                // The progress view shows while loading or after finishing and is invisible in
                // between, so it keeps its space in the layout.
                footerProgress.setVisibility(View.VISIBLE);
            } else {
                footerProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取项视图，不包含底部刷新项
     * 
     * @param position 项位置
     * @param convertView 项视图
     * @param parent 父视图
     * @return 视图
     */
    protected abstract View getItemView(int position, View convertView,
            ViewGroup parent);

    /**
     * 创建项集合
     * 
     * @return 项集合
     */
    protected abstract List createItems();
}
