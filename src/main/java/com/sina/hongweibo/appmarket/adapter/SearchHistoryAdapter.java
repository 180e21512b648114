/*
 * Backs a list of search history entries: each entry is shown as a themed title row, and one extra
 * empty-style row is added after them. getCount reports one more than the list size, so getView
 * treats the position equal to the size as that trailing row. Title rows keep their TextView in a
 * holder stored as the view's tag, so recycled views skip inflation and theming.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.util.ResourceHelper;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        initInflater();
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        } else {
            return items.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = null;
        TitleViewHolder holder = null;

        // The trailing row is inflated anew each time and gets no tag, so if it later arrives as
        // convertView, the tag check below builds a fresh title row instead of reusing it.
        if (position == items.size()) {
            currentView = inflater.inflate(R.layout.empty_list_layout, null);
            RelativeLayout layout = (RelativeLayout) currentView
                    .findViewById(R.id.empty_main);
            Drawable drawable = ResourceHelper.getThemeDrawable(context,
                    R.drawable.empty_main_bg);
            layout.setBackgroundDrawable(drawable);
            ImageView imageView = (ImageView) currentView
                    .findViewById(R.id.layout_line);
            int color = ResourceHelper.getThemeInt(context,
                    R.color.line_empty_info_list);
            imageView.setBackgroundColor(color);
        } else {
            // Theme backgrounds and colours are applied only here at inflation; reused rows keep
            // what they got then.
            if (convertView == null || convertView.getTag() == null) {
                holder = new TitleViewHolder(this);
                currentView = inflater
                        .inflate(R.layout.title_rank_item, null);
                RelativeLayout title = (RelativeLayout) currentView
                        .findViewById(R.id.title_background2);
                Drawable drawable = ResourceHelper.getThemeDrawable(context,
                        R.drawable.empty_main_bg);
                title.setBackgroundDrawable(drawable);
                holder.title = (TextView) currentView
                        .findViewById(R.id.rank_title);
                holder.title.setTextColor(ResourceHelper.getThemeInt(context,
                        R.color.empty_text));
                ImageView imageView = (ImageView) currentView
                        .findViewById(R.id.rank_line);
                int color = ResourceHelper.getThemeInt(context,
                        R.color.line_empty_info_list);
                imageView.setBackgroundColor(color);
                currentView.setTag(holder);
            } else {
                currentView = convertView;
                holder = (TitleViewHolder) currentView.getTag();
            }
            // Entries must be CharSequence values, or this cast throws.
            CharSequence rankTitle = (CharSequence) items.get(position);
            holder.title.setText(rankTitle);
        }

        return currentView;
    }

    /**
     * 初始化Inflater
     */
    private void initInflater() {
        // LayoutInflater.from uses the context stored just before, so this must run before any
        // getView call.
        inflater = LayoutInflater.from(context);
    }

}
