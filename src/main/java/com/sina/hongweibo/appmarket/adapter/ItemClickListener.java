/*
 * Handles taps on the download and like areas of one AppRankAdapter row. The row's app is fetched
 * through getItem at click time, so a footer position yields null and is ignored. Download taps
 * branch on the sort index to start a download job, install the file or launch the package, and
 * they change the sort index so the next bind restyles the button. When a current config exists,
 * like taps toggle the like locally, store it in likeStore, send the like request and mark the app
 * for the bounce animation.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.activity.HomePageActivity;
import com.sina.hongweibo.AppState;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.data.RecommendApp;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.parser.ActionResultParser;
import com.sina.hongweibo.appmarket.util.LaunchHandler;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.PackageUtil;
import com.sina.hongweibo.appmarket.util.UserStatistics;

class ItemClickListener implements View.OnClickListener {
    final AppRankAdapter adapter;

    /**
     * Position captured when the row was bound; the item is looked up again on click.
     */
    private int position;

    public ItemClickListener(AppRankAdapter appRankAdapter, int position) {
        this.adapter = appRankAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LogUtil.debugDefault("onClick");
        Object item = adapter.getItem(position);
        if (item != null) {
            RecommendApp app = (RecommendApp) item;

            if (v.getId() == R.id.download) { // 第一：点击了下载按钮
                LogUtil.debugDefault("onClick:" + app.getSortIndex());
                switch (app.getSortIndex()) {
                    case -1 :
                    case 3 :
                    case 4 :
                    case 7 :
                    case 9 :
                    // 下载
                    {
                        // The job is built from the app and sent to the download service through a
                        // start intent limited to this package, with the job carried as an extra.
                        DownloadInfo job = new DownloadInfo(app);
                        job.updateProgress(LaunchHandler.launchSource,
                                21, false);
                        Intent service = new Intent();
                        service.putExtra("com_sina_appmarket_downloadjob_key", job);
                        service.setAction("com_sina_appmarket_startservice_start_job");
                        service.setPackage(adapter.context.getPackageName());
                        adapter.context.startService(service);

                        // The clicked view is restyled at once to match the paused style
                        // getItemView uses for sort index 1, and its listener is removed so a
                        // second tap cannot start another job.
                        LinearLayout downloadLayout = (LinearLayout) v;
                        TextView tv = (TextView) downloadLayout
                                .findViewById(R.id.tv);
                        ImageView image = (ImageView) downloadLayout
                                .findViewById(R.id.image);
                        tv.setText(R.string.recommend_paused);
                        tv.setTextColor(adapter.context.getResources()
                                .getColor(R.color.text_color_dark_color_gray2));
                        image.setVisibility(View.GONE);
                        downloadLayout
                                .setBackgroundResource(R.color.recommend_downloadpaushed_nol);
                        downloadLayout.setOnClickListener(null);
                        // Sort index 1 makes later binds keep the paused style, and this switch
                        // has no case for 1, so further taps do nothing.
                        app.setSortIndex(1);
                        if (adapter.activity instanceof HomePageActivity) {
                            ((HomePageActivity) adapter.activity).showBadge();
                        }
                    }
                        break;
                    case 5 :
                        if (!PackageUtil.installApk(
                                app.getFilePath(),
                                adapter.context)) {
                            // Setting sort index 7 after an install or launch failure makes the
                            // button show download again and sends the next tap into the download
                            // case.
                            app.setSortIndex(7);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 6 :
                        if (!PackageUtil.launchApp(app.getPackageName(), adapter.context)) {
                            app.setSortIndex(7);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default :
                        break;
                }
            } else if (v.getId() == R.id.like) {
                // Without a current config the tap does nothing: nothing is toggled and no request
                // is sent.
                if (AppState.currentConfig != null) {
                    // Set before notifyDataSetChanged below, so getItemView plays the bounce
                    // animation on this app's row once.
                    adapter.animatingId = app.getAppId();
                    UserStatistics.getInstance(adapter.context)
                            .incrementPageCount(14);
                    // The old like flag is kept to choose the request; for example, flag 0 with 5
                    // likes becomes flag 1 with 6 likes and sends like=1.
                    int result = app.getIsLike();
                    String url;
                    if (result == 0) {
                        app.setIsLike(1);
                        app.setLikes(app.getLikes() + 1);
                    } else {
                        app.setIsLike(0);
                        app.setLikes(app.getLikes() - 1);
                    }
                    // Local state is stored before the network request is sent.
                    adapter.likeStore.updateLikes(app.getAppId(),
                            app.getIsLike(), app.getLikes());

                    // 原来已赞则取消赞，否则点赞
                    if (result == 1) {
                        url = String
                                .format("https://api.appmarket.example/sdk/like.php?gsid=%s&uid=%s&appID=%s&like=0",
                                        AppState.currentConfig.gsid,
                                        AppState.currentConfig.uid,
                                        app.getAppId());
                    } else {
                        url = String.format(
                                "https://api.appmarket.example/sdk/like.php?gsid=%s&uid=%s&appID=%s&like=1",
                                AppState.currentConfig.gsid,
                                AppState.currentConfig.uid,
                                app.getAppId());
                    }
                    // RequestTask gets the URL and the GET method in a ParamMap, and the app
                    // object, before execute is called.
                    RequestTask tk = new RequestTask(
                            adapter.context,
                            new ActionResultParser());
                    ParamMap map = new ParamMap();
                    map.put("url", url);
                    map.put("httpmethod", "GET");
                    tk.setApp(app);
                    tk.execute(map);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
