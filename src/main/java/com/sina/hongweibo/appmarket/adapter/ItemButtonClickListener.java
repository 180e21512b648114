/*
 * Handles a tap on an AppListAdapter row button. It looks up the item at the stored position when
 * tapped and acts on its sort index. Index 6 launches the package, 5 installs the file at the
 * item's path, and -1, 3, 4, 7 and 9 start a download through this app's own service. A failed
 * launch or install sets the index to 7 and refreshes the list, which rebinds the button with the
 * download text. Any other index does nothing.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.activity.ApplicationsListActivity;
import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.util.LaunchHandler;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.PackageUtil;

/**
 * @描述:item上安装、下载按钮点击事件
 */
class ItemButtonClickListener implements View.OnClickListener {

    private int position;

    final AppListAdapter adapter;

    /**
     * 初始化该listener
     * 
     * @param _adapter
     *            AppListAdapter对象
     * 
     */
    public ItemButtonClickListener(AppListAdapter _adapter, int position) {
        adapter = _adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LogUtil.debugDefault("onClick");

        // The position is fixed at bind time, so the item is whatever sits at that position when
        // the tap happens.
        Object item = adapter.getItem(position);
        if (null != item) {
            AppItem appItem = (AppItem) item;
            LogUtil.debugDefault("onClick:" + appItem.getSortIndex());
            switch (appItem.getSortIndex()) {
            case 6:
                if (!PackageUtil.launchApp(appItem.getPackageName(),
                        adapter.context)) {
                    appItem.setSortIndex(7);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 5:
                if (!PackageUtil.installApk(appItem.getFilePath(),
                        adapter.context)) {
                    appItem.setSortIndex(7);
                    adapter.notifyDataSetChanged();
                }
                break;
            case -1:
            case 3:
            case 4:
            case 7:
            case 9:
                DownloadInfo downloadInfo = new DownloadInfo(appItem);
                // A non-empty source sends the source-tagged update with argument 22. Otherwise
                // argument 23 is sent without any source data.
                if (adapter.source != null && !adapter.source.equals("")) {
                    downloadInfo.update(LaunchHandler.launchSource,
                            22, false,
                            adapter.source, adapter.sourceId);
                } else {
                    downloadInfo.updateProgress(LaunchHandler.launchSource,
                            23, false);
                }
                Intent startServiceIntent = new Intent();
                startServiceIntent.putExtra(
                        "com_sina_appmarket_downloadjob_key", downloadInfo);
                startServiceIntent.setAction("com_sina_appmarket_startservice_start_job");
                startServiceIntent.setPackage(adapter.context.getPackageName());
                adapter.context.startService(startServiceIntent);

                // The button is restyled directly instead of through a rebind, and its listener is
                // removed so a second tap cannot start the job again. Setting index 1 makes later
                // rebinds show the same state, and taps at that index fall to the default case.
                Button button = (Button) v;
                button.setText(R.string.btnDownloading);
                button.setTextColor(adapter.context.getResources().getColor(
                        R.color.app_button_downloading));
                button.setBackgroundResource(R.color.market_grey);
                button.setOnClickListener(null);
                appItem.setSortIndex(1);
                // The badge is shown only when the adapter was built with an
                // ApplicationsListActivity.
                if (adapter.activity instanceof ApplicationsListActivity) {
                    ((ApplicationsListActivity) (adapter.activity))
                            .showBadge();
                }
                break;
            default:
                break;
            }
        }
    }

}
