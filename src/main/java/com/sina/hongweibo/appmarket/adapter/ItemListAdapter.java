/*
 * Binds AppInfoBean rows to the item_recommend_list layout. getItemView reuses a row or inflates
 * one with an ItemViewHolder tag, shows the bean's URL and summary, and starts an icon load with a
 * shared placeholder bitmap. updateFooter recycles that placeholder, and the next bind decodes a
 * new one. Theme colors are applied only when a row is inflated, so reused rows keep the colors
 * they were created with.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.data.AppInfoBean;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends BaseListAdapter {

    /**
     * Overwritten on each bind, so it refers only to the holder of the row bound most recently.
     */
    private ItemViewHolder holder;

    /**
     * 默认显示的icon
     */
    private Bitmap defaultIcon;

    public ItemListAdapter(Context context) {
        super(context);
        this.defaultIcon = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.ic_app_default);
    }

    /**
     * Recycles the placeholder that every icon load shares. Binds after this call decode a new one
     * before passing it to ImageLoader.
     */
    public void updateFooter() {
        if (defaultIcon != null) {
            // The field keeps the recycled bitmap; getItemView checks isRecycled before using it
            // again.
            defaultIcon.recycle();
        }
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        // A row without a tag has no holder, so a freshly inflated row is used instead.
        if (view == null || view.getTag() == null) {
            view = inflateView();
        }
        holder = (ItemViewHolder) view.getTag();
        AppInfoBean infoBean = (AppInfoBean) items.get(position);
        // The title view shows the bean's URL, not a name.
        holder.titleView.setText(infoBean.getUrl());
        holder.subtitleView.setText(infoBean.getSummary());
        if (defaultIcon == null || defaultIcon.isRecycled()) {
            defaultIcon = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.ic_app_default);
        }
        ImageLoader.getInstance(context).display(infoBean.getIconUrl(),
                holder.icon, 1004, defaultIcon,
                this);
        return view;
    }

    @Override
    protected List createItems() {
        // Supplies a new, empty list each time it is called.
        return new ArrayList();
    }

    /**
     * Protected, so a subclass can inflate another layout. The result must still be tagged with an
     * ItemViewHolder, because getItemView casts the tag to that type.
     */
    protected View inflateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_list, null);
        ItemViewHolder viewHolder = new ItemViewHolder(this);
        viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
        viewHolder.titleView = (TextView) view.findViewById(R.id.title);
        viewHolder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
        styleViewHolder(view, viewHolder);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * 换肤
     */
    private void styleViewHolder(View view, ItemViewHolder viewHolder) {
        view.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context,
                R.drawable.bg_selector));
        // The layout must contain item_separator, since the lookup result is used without a null
        // check.
        view.findViewById(R.id.item_separator).setBackgroundColor(
                ResourceHelper.getThemeInt(context, R.color.app_item_separator));

        viewHolder.titleView.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.app_item_text_title));
        viewHolder.subtitleView.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.app_item_text_subtitle));
    }
}
