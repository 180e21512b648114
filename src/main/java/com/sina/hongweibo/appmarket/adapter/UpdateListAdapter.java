/*
 * Feeds a list of app updates to a ListView, picking one of two row layouts per item: a row with
 * an expandable detail area when the item has non-empty update text, and a compact row otherwise.
 * Each row view is inflated and themed once, and a holder in its tag keeps its child views.
 * getView then re-binds text, icon and button state on every call. The button's look and listener
 * depend on the item's sort index. startDownload hands a download job to a service by intent, and
 * dismissApp installs a downloaded file and marks the item with status 3 if that fails.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.AppUpdateInfo;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.AppUtils;
import com.sina.hongweibo.appmarket.util.LaunchHandler;
import com.sina.hongweibo.appmarket.util.PackageUtil;
import com.sina.hongweibo.appmarket.util.ResourceHelper;

import java.util.ArrayList;

public class UpdateListAdapter extends BaseAdapter {
    
    /**
     * Stays null until setItems is called; the list is held by reference, so later changes by the
     * caller show up only after notifyDataSetChanged.
     */
    private ArrayList<AppUpdateInfo> items;
    private Context context;
    /**
     * Decoded once here and passed to ImageLoader as the placeholder for each row whose icon is
     * loaded from a URL.
     */
    private Bitmap defaultIcon;
    
    public UpdateListAdapter(Context ctx) {
        super();
        defaultIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.weibo_flat_app_default);
        context = ctx;
    }
    
    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; getItemId below is just the position, so ids shift
        // whenever the list's order changes.
        return (items != null) ? items.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Needs items to be non-null; the list only calls this when getCount is above zero, which
        // rules out a null list.
        AppUpdateInfo item = (AppUpdateInfo)items.get(position);
        
        View view = convertView;
        if (view == null) {
            // A row is the detail kind only for non-null text with length above zero; null and ""
            // both give the compact row.
            if (item.getUpdateInfo() != null && item.getUpdateInfo().length() > 0)
                view = createAppItemView();
            else
                view = createSimpleItemView();
        }
        
        if (item.getUpdateInfo() != null && item.getUpdateInfo().length() > 0) {
            // The adapter declares no view types, so a recycled convertView may be the other kind
            // of row. The holder class in the tag decides. For example, a compact row reused for
            // an item with update text holds a CompactViewHolder, so a fresh detail row is
            // inflated instead.
            if (!(view.getTag() instanceof ExpandedViewHolder))
                view = createAppItemView();            
            bindAppItem(item, view);
        } else {
            if (!(view.getTag() instanceof CompactViewHolder))
                view = createSimpleItemView();
            bindSimpleItem(item, view);
        }
        
        return view;
    }
    
    public void setItems(ArrayList<AppUpdateInfo> itemList) {
        items = itemList;
    }
    
    // item with app icon, name, version & size, an action button and an expandable detail text
    private View createAppItemView() {
        // Inflated with a null parent, so the list supplies the row's layout params when it adds
        // the row.
        View view = LayoutInflater.from(context).inflate(R.layout.update_with_detail, null);
        
        ExpandedViewHolder holder = new ExpandedViewHolder(this);
        holder.icon = (ImageView)view.findViewById(R.id.app_item_icon);
        holder.button = (Button)view.findViewById(R.id.app_item_button);
        holder.titleView = (TextView)view.findViewById(R.id.app_item_title);
        holder.sizeView = (TextView)view.findViewById(R.id.app_item_size);
        holder.detailLayout = (LinearLayout)view.findViewById(R.id.app_item_detail_layout);
        holder.subtitleView = (TextView)view.findViewById(R.id.app_item_speed);
        holder.detailView = (TextView)view.findViewById(R.id.app_item_detail);
        holder.statusView = (TextView)view.findViewById(R.id.app_detail_show);
        holder.actionLayout = (LinearLayout)view.findViewById(R.id.download_progress_layout);
        
        // Theme colors are applied only here at creation; bindAppItem overrides only the button's
        // appearance.
        styleAppItem(holder, view);
        // The tag is both the marker getView checks and the holder the bind method casts back.
        view.setTag(holder);
        
        return view;
    }
    
    // bind data & event listener to control
    private void bindAppItem(AppUpdateInfo item, View view) {
        // getView calls this only after making sure the tag is an ExpandedViewHolder.
        ExpandedViewHolder holder = (ExpandedViewHolder)view.getTag();
        
        // app icon
        if (item.getPackageName().equalsIgnoreCase("com.sina.hongweibo"))
            holder.icon.setImageResource(R.drawable.weibo_icon);
        else
            ImageLoader.getInstance(context).display(item.getIconUrl(), holder.icon, 
                    1004, defaultIcon, this);
        
        // status
        holder.detailView.setVisibility(View.GONE);
        // A recycled row may still show the previous item's expanded state, so detail and status
        // text are hidden before the new item is bound.
        holder.statusView.setVisibility(View.GONE);
        holder.detailLayout.setVisibility(View.GONE);
        
        // title
        holder.titleView.setText(item.getName());
        
        holder.detailLayout.setVisibility(View.VISIBLE);
        // Listeners are created again on each bind, replacing those left on a recycled row; each
        // one gets this row's holder.
        holder.detailLayout.setOnClickListener(new ExpandClickListener(this, holder));
        
        // size && version
        String size = AppUtils.formatSize(item.getSize());
        String version = item.getVersionName();
        // The formatted size and the version name are joined with three spaces.
        holder.sizeView.setText(size+"   "+version);
        
        // detail
        holder.detailView.setText(item.getUpdateInfo());   
        
        // action
        holder.statusView.setOnClickListener(new DetailShowClickListener(this, holder));
        holder.detailView.setOnClickListener(new DetailHideClickListener(this, holder));
        
        // button
        holder.button.setTextColor(ResourceHelper.getThemeInt(context, R.color.button_update_text));
        // The button is reset to the theme defaults before the branches below, because the index
        // 1/2 and index 5 branches change its color, background, shadow and enabled state, and a
        // recycled row would otherwise keep them.
        holder.button.setShadowLayer(0, 0, 0, 0);
        holder.button.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context, R.drawable.bg_secondary_button));
        holder.button.setEnabled(true);
        // Sort index 1 or 2 gives a disabled "installed" button; this branch sets no new listener.
        if (item.getSortIndex() == 1
                || item.getSortIndex() == 2) {
            holder.button.setEnabled(false);
            holder.button.setText(R.string.app_item_status_installed);
            holder.button.setTextColor(context.getResources().getColor(R.color.install_text));
            holder.button.setBackgroundResource(R.color.bg_cancel_download);
        } else if (item.getSortIndex() == 5) {
            // Sort index 5 gives a pink button with opaque white text (0xFFFFFFFF) and a shadow of
            // radius 1 moved 1 pixel up.
            holder.button.setBackgroundResource(R.drawable.pink_btn);
            holder.button.setTextColor(0xFFFFFFFF);
            holder.button.setShadowLayer(1, 0, -1, context.getResources().getColor(R.color.pink_btn_shadow));
            holder.button.setText(R.string.app_item_wait_for_install);
            holder.button.setOnClickListener(new ItemDownloadClickListener(this, item));
        } else {
            // Every other index falls here, including 3, which dismissApp sets after a failed
            // install.
            holder.button.setOnClickListener(new ItemCancelClickListener(this, item));
            holder.button.setText(R.string.app_item_status_waiting);
        }
    }
    
    // simple item contains app icon, name, version & size, and a action button
    private View createSimpleItemView() {
        View view = LayoutInflater.from(context).inflate(R.layout.update_without_detail, null);

        CompactViewHolder holder = new CompactViewHolder(this);
        holder.icon = (ImageView)view.findViewById(R.id.app_item_icon);
        holder.button = (Button)view.findViewById(R.id.app_item_button);
        holder.titleView = (TextView)view.findViewById(R.id.app_item_title);
        // Here subtitleView is the size view, while the detail row maps it to app_item_speed and
        // keeps the size in sizeView.
        holder.subtitleView = (TextView)view.findViewById(R.id.app_item_size);
        holder.progressLayout = (LinearLayout)view.findViewById(R.id.download_progress_layout);
        
        styleSimpleItem(holder, view);
        view.setTag(holder);
        
        return view;
    }
    
    // bind data & event listener to control
    private void bindSimpleItem(AppUpdateInfo item, View view) {
        CompactViewHolder holder = (CompactViewHolder)view.getTag();
        
        // app icon
        if (item.getPackageName().equalsIgnoreCase("com.sina.hongweibo"))
            holder.icon.setImageResource(R.drawable.weibo_icon);
        else
            ImageLoader.getInstance(context).display(item.getIconUrl(), holder.icon, 
                    1004, defaultIcon, this);
        
        // title
        holder.titleView.setText(item.getName());
        
        // size && version
        String size = AppUtils.formatSize(item.getSize());
        String version = item.getVersionName();
        holder.subtitleView.setText(size+"   "+version);
        
        // button
        holder.button.setTextColor(ResourceHelper.getThemeInt(context, R.color.button_update_text));
        holder.button.setShadowLayer(0, 0, 0, 0);
        holder.button.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context, R.drawable.bg_secondary_button));
        holder.button.setEnabled(true);
        // Same index rules as the detail row, but with the Retry listener for index 5 and the
        // Delete listener for the rest instead of Download and Cancel.
        if (item.getSortIndex() == 1
                || item.getSortIndex() == 2) {
            holder.button.setEnabled(false);
            holder.button.setText(R.string.app_item_status_installed);
            holder.button.setTextColor(context.getResources().getColor(R.color.install_text));
            holder.button.setBackgroundResource(R.color.bg_cancel_download);
        } else if (item.getSortIndex() == 5) {
            holder.button.setBackgroundResource(R.drawable.pink_btn);
            holder.button.setTextColor(0xFFFFFFFF);
            holder.button.setShadowLayer(1, 0, -1, context.getResources().getColor(R.color.pink_btn_shadow));
            holder.button.setText(R.string.app_item_wait_for_install);
            holder.button.setOnClickListener(new ItemRetryClickListener(this, item));
        } else {
            holder.button.setOnClickListener(new ItemDeleteClickListener(this, item));
            holder.button.setText(R.string.app_item_status_waiting);
        }
    }
    
    private void styleAppItem(ExpandedViewHolder holder, View view) {
        // Both style methods read colors through ResourceHelper, so rows follow the current theme
        // when they are created.
        view.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context, R.drawable.white_bg_selector));
        holder.titleView.setTextColor(ResourceHelper.getThemeInt(context, R.color.app_item_title));
        holder.sizeView.setTextColor(ResourceHelper.getThemeInt(context, R.color.app_item_subtitle));
        holder.subtitleView.setTextColor(ResourceHelper.getThemeInt(context, R.color.app_item_subtitle));
        holder.detailView.setTextColor(ResourceHelper.getThemeInt(context, R.color.app_item_subtitle));
        holder.statusView.setTextColor(ResourceHelper.getThemeInt(context, R.color.app_item_subtitle));
        holder.button.setTextColor(ResourceHelper.getThemeInt(context, R.color.button_update_text));
        holder.actionLayout.setBackgroundColor(ResourceHelper.getThemeInt(context, R.color.install_background));
    }
    
    private void styleSimpleItem(CompactViewHolder holder, View view) {
        view.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context, R.drawable.white_bg_selector));
        holder.titleView.setTextColor(ResourceHelper.getThemeInt(context, R.color.app_item_title));
        holder.subtitleView.setTextColor(ResourceHelper.getThemeInt(context, R.color.app_item_subtitle));
        holder.button.setTextColor(ResourceHelper.getThemeInt(context, R.color.button_update_text));
        holder.progressLayout.setBackgroundColor(ResourceHelper.getThemeInt(context, R.color.install_background));
    }
    
    // start download
    final void startDownload(AppUpdateInfo item) {
        // Builds the job from the item and records LaunchHandler.launchSource with the values 24
        // and false before it is sent.
        DownloadInfo downloadInfo = new DownloadInfo(item);
        downloadInfo.updateProgress(LaunchHandler.launchSource, 
                24, false);
        Intent intent = new Intent();
        final String hash_key = "com_sina_appmarket_downloadjob_key";
        // The job travels as an extra under this key, so the receiving service must read it with
        // the same key.
        intent.putExtra(hash_key, downloadInfo);
        intent.setAction("com_sina_appmarket_startservice_start_job");
        // Limiting the intent to this app's own package makes it resolve only to a service inside
        // this app.
        intent.setPackage(context.getPackageName());
        // Runs in the background once started; this method does not wait for the download or
        // report on it.
        context.startService(intent);
    }
   
    // installs the downloaded apk; if that fails, stores status 3 for the app
    final void dismissApp(AppUpdateInfo item) {
        // The stored file path is looked up by app id in the download database.
        AppDownloadInfoDBManager dbManager = new AppDownloadInfoDBManager(context);
        boolean rt = PackageUtil.installApk(dbManager.findFilePath(item.getAppId()), context);
        // Nothing is written and the list is not refreshed when installApk returns true.
        if (!rt) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setAppId(item.getAppId());
            downloadInfo.setStatus(3);
            // The row is then bound with the "waiting" button, and notifyDataSetChanged makes the
            // list bind it again at once.
            item.setSortIndex(3);
            dbManager.update(downloadInfo);
            notifyDataSetChanged();
        }
    }
}
