/*
 * Binds AppItem rows of an app list to a reused row layout. getItemView inflates a row or reuses
 * it through its tagged AppViewHolder, then fills in the title, like count and formatted size. It
 * starts the icon load with a shared placeholder bitmap and picks the action button's text, colors
 * and background from the item's sort index. Rows for other packages get an
 * ItemButtonClickListener, which reads this adapter's activity, source and sourceId fields when
 * tapped. updateFooter recycles the placeholder, and the next bind decodes it again before handing
 * it to ImageLoader.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.AppUtils;
import com.sina.hongweibo.appmarket.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseListAdapter {
    /**
     * holder
     */
    private AppViewHolder holder;

    /**
     * 默认显示的icon
     */
    private Bitmap defaultIcon;

    /**
     * Kept as an Activity so ItemButtonClickListener can check for ApplicationsListActivity and
     * show its badge after a download starts.
     */
    Activity activity;

    /**
     * Empty by default. ItemButtonClickListener sends the source-tagged update with argument 22
     * only when this is non-null and non-empty; otherwise it uses argument 23.
     */
    String source = "";

    /**
     * Passed along with source in that same update. It is not checked on its own.
     */
    String sourceId = "";

    /**
     * 构造方法
     */
    public AppListAdapter(Activity _activity) {
        // The placeholder icon is decoded here, decoded again after a recycle, and passed to every
        // icon load this adapter starts.
        super(_activity);
        activity = _activity;
        defaultIcon = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_app_default);
    }

    /**
     * Sets source and sourceId after the one-argument constructor has stored the activity and
     * decoded the placeholder. The click listener treats a null source the same as an empty one.
     */
    public AppListAdapter(Activity _activity, String source, String sourceId) {
        this(_activity);
        this.source = source;
        this.sourceId = sourceId;
    }

    /**
     * Recycles the shared placeholder bitmap. Rows bound after this call decode a fresh one before
     * passing it to ImageLoader.
     */
    public void updateFooter() {
        // Only recycles. The field still points at the recycled bitmap, which getItemView detects
        // through isRecycled and replaces.
        if (defaultIcon != null) {
            defaultIcon.recycle();
        }
    }

    /**
     * 构建的ListItem的view
     *
     * @param position
     *            位置索引
     * @param convertView
     *            convertView
     * @param parent
     *            viewGroup
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A row without a tag has no holder to reuse, so a fresh row is inflated and tagged
        // instead.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflateItemView();
        }

        holder = (AppViewHolder) convertView.getTag();

        AppItem appItem = (AppItem) items.get(position);

        holder.titleView.setText(appItem.getName());

        // The like count is shown as plain digits, so 1234 shows "1234".
        holder.subtitleView.setText(String.valueOf(appItem.getLikes()));

        holder.statusView.setText(AppUtils.formatSize(appItem.getSize()));

        // Restores the placeholder after updateFooter recycled it, so the load below is not handed
        // a recycled bitmap.
        if (defaultIcon == null || defaultIcon.isRecycled()) {
            defaultIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_app_default);
        }
        ImageLoader.getInstance(context).display(appItem.getIconUrl(),
                holder.icon, 1004, defaultIcon,
                this);

        int sortIndex = appItem.getSortIndex();

        // The literal is the receiver, so a null package name falls to the else branch instead of
        // throwing. A row for this package gets fixed text, no background and a cleared listener,
        // since a reused button may still carry one from another row.
        if ("com.sina.hongweibo"
                .equalsIgnoreCase(appItem.getPackageName())) {
            holder.button.setText(R.string.btnRead);
            holder.button.setTextColor(context.getResources().getColor(
                    R.color.app_button_read));
            holder.button.setBackgroundDrawable(null);
            holder.button.setOnClickListener(null);
        } else {
            // Sort index 1 or 2 still gets a click listener below, but ItemButtonClickListener has
            // no case for them, so a tap does nothing. Indices not listed here, such as 7 after a
            // failed launch or install, fall to the last branch and show the download text.
            if (sortIndex == 1 || sortIndex == 2) {
                holder.button.setText(R.string.btnDownloading);
                holder.button.setTextColor(context.getResources().getColor(
                        R.color.app_button_downloading));
                holder.button
                        .setBackgroundResource(R.color.market_grey);
            } else if (sortIndex == 6) {
                holder.button.setText(R.string.btnRun);
                holder.button.setTextColor(context.getResources().getColor(
                        R.color.app_button_read));
                holder.button.setBackgroundDrawable(ResourceHelper
                        .getThemeDrawable(context, R.drawable.btn_selector));
            } else if (sortIndex == 5) {
                holder.button.setText(R.string.btnInstall);
                holder.button.setTextColor(context.getResources().getColor(
                        R.color.app_button_downloading));
                holder.button
                        .setBackgroundResource(R.drawable.orange_btn_selector);
            } else {
                holder.button.setText(R.string.btnDownload);
                holder.button.setTextColor(context.getResources().getColor(
                        R.color.app_button_read));
                holder.button.setBackgroundDrawable(ResourceHelper
                        .getThemeDrawable(context, R.drawable.btn_selector));
            }

			// The listener stores the position, not the item, and looks the item up only when
			// tapped.
			bindClickListener(holder.button, position);
		}
		
		return convertView;
	}
	
	/**
	 * Returns the field itself, so callers see and change the same list the adapter binds from.
	 */
	public List getItems() {
	    return items;
	}

    /**
     * 绑定点击事件
     */
    private void bindClickListener(View v, int position) {
        // A new listener on each bind replaces the one left on a reused button.
        v.setOnClickListener(new ItemButtonClickListener(this, position));
    }

    /**
     * 加载layout
     */
    private View inflateItemView() {
        AppViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.app_item,
                null);
        // This local shadows the holder field. The new holder is reachable only through the view's
        // tag.
        holder = new AppViewHolder(this);
        holder.icon = (ImageView) view.findViewById(R.id.app_icon);
        holder.titleView = (TextView) view.findViewById(R.id.text_title);
        holder.statusView = (TextView) view.findViewById(R.id.text_status);
        holder.subtitleView = (TextView) view.findViewById(R.id.text_subtitle);
        holder.button = (Button) view.findViewById(R.id.button);
        // Theme colors are applied once here, at inflate time. A reused row keeps the colors it
        // was created with.
        styleViewHolder(view, holder);
        view.setTag(holder);
        return view;
    }

    /**
     * 换肤
     */
    private void styleViewHolder(View view, AppViewHolder holder) {
        view.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context,
                R.drawable.bg_selector));

        view.findViewById(R.id.item_separator).setBackgroundColor(
                ResourceHelper.getThemeInt(context, R.color.app_item_separator));

        holder.titleView.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.app_item_text_title));

        holder.statusView.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.app_item_text_status));

        holder.subtitleView.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.app_item_text_subtitle));
    }

	@Override
	protected List createItems() {
		// Supplies a new, empty list each time it is called.
		return new ArrayList<Object>();
	}
    
}
