/*
 * Lists download records as rows of two kinds. Records with status 1, 2 or 9 use a progress layout
 * tagged with a ProgressViewHolder; all others use a plain layout tagged with a NormalViewHolder.
 * getView picks the kind by status and inflates again when a reused row has the other holder type.
 * The bind methods set the title, the icon and the status text, and give the action button a
 * listener that receives this adapter. The icon is a fixed drawable for this app's own package;
 * for any other package it comes from an ImageLoader load with the shared placeholder. startJob
 * and pauseJob send a record to a service in this app's package, carried under the same extra key.
 * The list comes only from setItems.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.LaunchHandler;
import com.sina.hongweibo.appmarket.util.ResourceHelper;

import java.util.ArrayList;

/**
 * 下载列表的adapter
 */
public class DownloadListAdapter extends BaseAdapter {

    /**
     * Used for inflating, theming, reading resources, loading images and starting the download
     * service.
     */
    Context context;

    /**
     * 默认显示的icon
     */
    private Bitmap defaultIcon;

    /**
     * 列表的数据
     */
    private ArrayList items = null;
    
    AppDownloadInfoDBManager downloadManager;

    /**
     * Decodes the placeholder once. No method in this class recycles it, so every bind reuses the
     * same bitmap.
     */
    public DownloadListAdapter(Context context) {
        this.context = context;
        this.defaultIcon = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.ic_app_default);
        downloadManager = new AppDownloadInfoDBManager(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows show before setItems supplies one.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position, not the record, when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reached only once setItems has supplied a list, since getCount reports zero before that.
        final DownloadInfo downloadInfo = (DownloadInfo) items.get(position);
        int status = downloadInfo.getStatus();

        // 状态1、2、9使用带进度条的view，其余使用普通view
        if (view == null) {
            if (status == 1
                    || status == 2
                    || status == 9) {
                view = inflateDownloadView();
            } else {
                view = inflateNormalView();
            }
        }

        if (status == 1
                || status == 2
                || status == 9) {
            // A reused row from the plain layout carries a NormalViewHolder. It is dropped and a
            // progress row inflated, so the cast in bindDownloadItem finds a ProgressViewHolder.
            if (!(view.getTag() instanceof ProgressViewHolder)) {
                view = inflateDownloadView();
            }
            bindDownloadItem(downloadInfo, view, position);
        } else {
            // The same swap in the other direction keeps the cast in bindNormalItem valid.
            if (!(view.getTag() instanceof NormalViewHolder)) {
                view = inflateNormalView();
            }
            bindNormalItem(downloadInfo, view);
        }

        return view;
    }

    /**
     * Stores the caller's list by reference. Nothing here calls notifyDataSetChanged, so the
     * caller has to trigger the refresh.
     */
    public void setItems(ArrayList list) {
        items = list;
    }

    /**
     * 加载normal itemview
     */
    private View inflateNormalView() {
        NormalViewHolder holder;
        // Inflated without a parent. The NormalViewHolder tag marks it as the plain layout for
        // getView.
        View view = LayoutInflater.from(context).inflate(R.layout.manager_line,
                null);
        holder = new NormalViewHolder(this);
        // The icon, button, title and detail are looked up by raw numeric ids; size and container
        // use R ids.
        holder.icon = (ImageView) view.findViewById(2131755688);
        holder.actionButton = (Button) view.findViewById(2131755689);
        holder.title = (TextView) view.findViewById(2131755690);
        holder.detail = (TextView) view.findViewById(2131755691);
        holder.size = (TextView) view.findViewById(R.id.text_size);
        holder.container = (LinearLayout) view.findViewById(R.id.container);
        styleNormalHolder(holder, view);
        view.setTag(holder);
        return view;
    }

    /**
     * 换肤
     */
    private void styleNormalHolder(NormalViewHolder holder, View view) {
        view.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context,
                R.drawable.bg_selector));
        holder.title.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.downloads_app_title_text));
        holder.detail.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.downloads_status_text));
        holder.size.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.downloads_status_text));
        holder.actionButton.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.market_default_download_btn));
        holder.container.setBackgroundColor(ResourceHelper.getThemeInt(context,
                R.color.item_with_icon_container));
    }

    /**
     * binddata
     */
    private void bindNormalItem(DownloadInfo downloadInfo, View view) {
        int status = downloadInfo.getStatus();
        // The cast holds because getView checked the tag type before calling.
        NormalViewHolder holder = (NormalViewHolder) view.getTag();

        // This app's own package shows a fixed drawable resource instead of loading its icon URL.
        if (downloadInfo.getPackageName().equalsIgnoreCase(
                "com.sina.hongweibo")) {
            holder.icon.setImageResource(2130838339);
        } else {
            ImageLoader.getInstance(context).display(downloadInfo.getIconUrl(),
                    holder.icon, 1004,
                    defaultIcon, this);
        }

        holder.title.setText(downloadInfo.getName());
        // Every bind first resets the button to the default look and a DownloadButtonListener. A
        // reused row may still carry the install styling or a JobClickListener from another
        // record, and the branches below only override these defaults.
        holder.actionButton.setClickable(true);
        holder.actionButton.setOnClickListener(new DownloadButtonListener(
                this, status, downloadInfo));

        holder.actionButton.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.market_default_download_btn));
        // A zero radius clears the shadow a status-5 bind may have left on this button.
        holder.actionButton.setShadowLayer(0f, 0f, 0f, 0);
        holder.actionButton.setBackgroundDrawable(ResourceHelper
                .getThemeDrawable(context, R.drawable.btn_selector));

        // Status 5 gets an orange background and white text with a one-pixel upward shadow.
        // Statuses other than 3 to 6 keep only the defaults set above.
        if (status == 5) {
            holder.actionButton
                    .setBackgroundResource(R.drawable.orange_btn_selector);
            holder.actionButton.setTextColor(Color.WHITE);
            holder.actionButton.setShadowLayer(1f, 0f, -1f, context
                    .getResources().getColor(R.color.txt_shadow));
            holder.actionButton.setText(R.string.btnInstall);
            holder.detail.setText(R.string.downloadfinished);
        } else if (status == 6) {
            holder.actionButton.setText(R.string.btnRun);
            holder.detail.setText(R.string.installfinished);
        } else if (status == 4
                || status == 3) {
            holder.actionButton.setText(R.string.btnDownload);
            if (status == 4) {
                holder.detail.setText(R.string.cancelinstalled);
            } else {
                holder.detail.setText(R.string.uninstalled);
            }
            // For status 3 or 4, a JobClickListener replaces the default DownloadButtonListener.
            holder.actionButton.setClickable(true);
            holder.actionButton.setOnClickListener(new JobClickListener(this,
                    downloadInfo));
        }
    }

    /**
     * binddata
     */
    private void bindDownloadItem(DownloadInfo downloadInfo, View view,
            int position) {
        // The cast holds because getView checked for ProgressViewHolder before calling.
        ProgressViewHolder holder = (ProgressViewHolder) view.getTag();
        int status = downloadInfo.getStatus();

        if (downloadInfo.getPackageName().equalsIgnoreCase(
                "com.sina.hongweibo")) {
            holder.icon.setImageResource(2130838339);
        } else {
            ImageLoader.getInstance(this.context).display(
                    downloadInfo.getIconUrl(), holder.icon,
                    1004, defaultIcon, this);
        }

        holder.title.setText(downloadInfo.getName());

        // Both sizes go through formatSize and the unit is added once. For example, 3,198,976 of
        // 5,767,168 bytes shows "3.05/5.50MB".
        long tempSize = downloadInfo.getTempSize();
        long totalSize = downloadInfo.getSize();
        holder.status.setText(formatSize(tempSize) + "/"
                + formatSize(totalSize) + "MB");

        // The button starts unclickable with the default look. Only statuses 1, 2 and 9 make it
        // clickable again, each with its own listener.
        holder.actionButton.setClickable(false);
        holder.actionButton.setBackgroundDrawable(ResourceHelper
                .getThemeDrawable(this.context, R.drawable.btn_selector));
        holder.actionButton.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.market_default_download_btn));
        holder.actionButton.setShadowLayer(0f, 0f, 0f, 0);

        // Status 1 or 2 binds a RetryClickListener, which also gets the row position. Status 9
        // binds a StatusClickListener.
        if (status == 1
                || status == 2) {
            holder.actionButton.setClickable(true);
            holder.actionButton.setText(R.string.stopdownloading);
            holder.actionButton.setOnClickListener(new RetryClickListener(
                    this, downloadInfo, position));
        } else if (status == 9) {
            holder.actionButton.setClickable(true);
            holder.actionButton.setText(R.string.deletedownloading);
            holder.actionButton.setOnClickListener(new StatusClickListener(
                    this, downloadInfo));
        }
        // Float division, then truncation: 1,048,576 of 4,194,304 bytes gives 0.25 * 100, which is
        // 25.
        int progress = (int) ((float) downloadInfo.getTempSize()
                / downloadInfo.getSize() * 100.0F);
        holder.progressBar.setProgress(progress);

    }

    /**
     * 加载自定义item的view
     */
    private View inflateDownloadView() {
        ProgressViewHolder holder;
        View view = LayoutInflater.from(context).inflate(
                R.layout.manager_progress_line, null);
        holder = new ProgressViewHolder(this);
        holder.icon = (ImageView) view.findViewById(2131755694);
        holder.actionButton = (Button) view.findViewById(R.id.button);
        holder.title = (TextView) view.findViewById(R.id.app_title);
        holder.status = (TextView) view.findViewById(R.id.status);
        holder.container = (LinearLayout) view.findViewById(R.id.container);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        styleDownloadHolder(holder, view);
        view.setTag(holder);
        return view;
    }

    /**
     * 换肤
     */
    private void styleDownloadHolder(ProgressViewHolder holder, View view) {
        view.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context,
                R.drawable.bg_selector));
        holder.title.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.downloads_app_title_text));
        holder.status.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.downloads_status_text));
        holder.actionButton.setTextColor(ResourceHelper.getThemeInt(context,
                R.color.market_default_download_btn));
        holder.container.setBackgroundColor(ResourceHelper.getThemeInt(context,
                R.color.item_with_icon_container));

        holder.progressBar.setBackgroundDrawable(ResourceHelper
                .getThemeDrawable(context, R.drawable.progressbar_background));
        holder.progressBar.setProgressDrawable(ResourceHelper.getThemeDrawable(
                context, R.drawable.progress_horizontal));
    }

    /**
     * 开始下载
     */
    void startJob(DownloadInfo item) {
        // Records the progress update with argument 25 before the record is put into the intent.
        item.updateProgress(LaunchHandler.launchSource,
                25, false);
        Intent startIntent = new Intent();
        startIntent.putExtra("com_sina_appmarket_downloadjob_key", item);
        startIntent.setAction("com_sina_appmarket_startservice_start_job");
        // setPackage keeps the intent inside this app, so only its own service receives the start
        // action.
        startIntent.setPackage(context.getPackageName());
        context.startService(startIntent);

    }

    /**
     * 暂停下载
     */
    void pauseJob(DownloadInfo item, int status) {
        // Uses the same extra key and package as startJob; only the action differs.
        Intent pauseIntent = new Intent();
        pauseIntent.putExtra("com_sina_appmarket_downloadjob_key", item);
        pauseIntent.setAction("com_sina_appmarket_startservice_pause_job");
        pauseIntent.setPackage(context.getPackageName());
        context.startService(pauseIntent);
    }

    /**
     * 格式化下载进度
     */
    private String formatSize(long fileS) {
        String fileSizeString = "0";
        // Zero and negative sizes show just "0", with no decimal part.
        if (fileS <= 0) {
            return fileSizeString;
        }
        // Bytes are floored to whole kilobytes first. Any size from 1 to 1023 bytes gives 0 KB, a
        // remainder padded to "00", and so "0.00".
        long fileLSize = fileS / (long) 1024;
        int fileMSize = (int) (fileLSize / (long) 1024);
        // The leftover kilobytes become hundredths of a megabyte (0 to 99), truncated. 5
        // MB plus 512 KB shows "5.50".
        String fileRemain = fileLSize % (long) 1024 * 100 / 1024 + "";
        // Padding to two characters keeps substring(0, 2) in range. 3 MB plus 52 KB gives "05", so
        // it shows "3.05".
        if (fileRemain.length() < 2) {
            fileRemain = "0" + fileRemain;
        }
        // 11 to 99 MB keep one leftover digit, so 20 MB plus 310 KB shows "20.3". 10 MB and below
        // keep two.
        if (fileMSize > 99) {
            // Above 99 MB the fraction is dropped, so 150 MB plus 700 KB shows "150".
            fileSizeString = String.valueOf(fileMSize);
        } else if (fileMSize > 10) {
            fileSizeString = fileMSize + "."
                    + fileRemain.trim().substring(0, 1);
        } else {
            fileSizeString = fileMSize + "."
                    + fileRemain.trim().substring(0, 2);
        }
        return fileSizeString;
    }
}
