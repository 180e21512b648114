package com.sina.hongweibo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;

/**
 * One row per entry in sizeLabels, with a radio icon showing currentMode.
 */
class ReadModeAdapter extends BaseAdapter {
    final ReadModeActivity activity;

    private LayoutInflater inflater;
    private int lastIndex;

    public ReadModeAdapter(ReadModeActivity readModeActivity) {
        this.activity = readModeActivity;
        // Captured once; rows after a later change to sizeLabels would get backgrounds based on
        // the old length.
        this.lastIndex = this.activity.sizeLabels.length - 1;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public int getCount() {
        return this.activity.sizeLabels.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ThemeManager theme = ThemeManager.getInstance(this.activity);
        if (convertView == null) {
            // Rows are inflated only when no recycled view exists; the holder caches their child
            // views in the tag.
            convertView = this.inflater.inflate(R.layout.list_item_setting_ext,null);
            holder = new ViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.list_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.radio_image);
            holder.checkView = (ImageView) convertView.findViewById(R.id.right_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setTextColor(theme.getColor(R.color.text_color_readmode));
        holder.titleView.setText(this.activity.sizeLabels[position]);
        if (this.activity.currentMode == position) {
            holder.iconView.setImageDrawable(theme.getDrawable(R.drawable.bg_radio_selected));
        } else {
            holder.iconView.setImageDrawable(theme.getDrawable(R.drawable.bg_radio_normal));
        }
        // The right-hand check is always hidden in this list.
        holder.checkView.setVisibility(View.GONE);
        // The last-row check comes first, so a single-row list gets the bottom background, not the
        // top one.
        if (position == this.lastIndex) {
            convertView.setBackgroundDrawable(theme.getDrawable(R.drawable.myinfo_item_bg_after));
        } else if (position == 0) {
            convertView.setBackgroundDrawable(theme.getDrawable(R.drawable.myinfo_item_bg_top));
        } else {
            convertView.setBackgroundDrawable(theme.getDrawable(R.drawable.myinfo_item_bg_between));
        }
        return convertView;
    }
}
