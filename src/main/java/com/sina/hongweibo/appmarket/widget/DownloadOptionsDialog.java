/*
 * Presents a two-item action list, delete or comment, for one app download job and carries out the
 * chosen action. The constructor prepares an AlertDialog.Builder with this object as its item
 * listener. showDialog builds and shows that dialog, and onClick routes the picked index to
 * deleteDownload or openComment. Deleting removes the job's database row, its apk and its
 * temporary file, asks the download service to stop the job when the sort index is 1 or 2, and
 * then sends a package-changed notification.
 */
package com.sina.hongweibo.appmarket.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sina.hongweibo.ComposeType;
import com.sina.hongweibo.EditActivity;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.notification.NotificationSender;
import com.sina.hongweibo.appmarket.util.PackageUtil;
import com.sina.hongweibo.appmarket.util.UserStatistics;

import java.io.File;

public class DownloadOptionsDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private DownloadInfo job = null;

    /**
     * Item labels whose order onClick depends on: index 0 deletes and index 1 opens the comment
     * screen.
     */
    private String[] actions = {"删除", "评论"};
    
    private Builder builder = null;

    private Context context = null;
    
    private AppDownloadInfoDBManager downloadDb;

    public DownloadOptionsDialog(Context context, DownloadInfo job) {
        super(context);
        // The visible dialog comes from this builder, not from this AlertDialog instance, which
        // holds the job and acts as the item click listener.
        builder = new Builder(context);
        this.job = job;
        builder.setTitle("操作");
        builder.setItems(actions, this);
        this.context = context;
        downloadDb = new AppDownloadInfoDBManager(this.context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call creates and shows a new dialog from the same builder and returns it.
     */
    public AlertDialog showDialog() {
        return builder.show();
    }

    @Override
    public void onClick(DialogInterface alertDialog, int which) {
        switch (which) {
            case 0:
                deleteDownload();
                break;
            case 1:
                openComment();
                break;
            default:
                break;
        }
    }

    /**
     * 删除下载任务及文件
     */
    private void deleteDownload() {
        // 删除数据库记录
        downloadDb.deleteByAppId(job.getAppId());

        // 用户行为统计
        UserStatistics.getInstance(context).incrementPageCount(15);

        // 删除本地apk
        if (job.getFilePath() != null) {
            // Removes the apk at the job's recorded path, when one is set and the file exists,
            // before removing the temporary download file below.
            File filePath = new File(job.getFilePath());
            if (filePath.exists()) {
                filePath.delete();
            }
        }
        
        // 删除临时文件
        String apk = PackageUtil.buildApkPath(context, job.getName(), job
                .getDownloadUrl());
        if (apk != null) {
            // The partial download lives at the built apk path with a .tmp suffix; a null built
            // path skips this step.
            File apkPath = new File(apk + ".tmp");
            if (apkPath.exists()) {
                apkPath.delete();
            }
        }
        
        // 根据任务状态确定通知类型
        int erroType = 103;
        // Sort index 1 or 2 yields type 102 and also sends the stop-job request; 6 yields 101, 5
        // yields 100, and any other index keeps 103.
        if (job.getSortIndex() == 1
                || job.getSortIndex() == 2) {
            erroType = 102;
            // 停止下载任务
            Intent intent = new Intent();
            // The whole job goes into the intent, so DownloadInfo must be Parcelable or
            // Serializable for putExtra to accept it.
            intent.putExtra("com_sina_appmarket_downloadjob_key", job);
            intent.setAction("com_sina_appmarket_startservice_stop_job");
            // Setting the package restricts this implicit intent to services inside this app.
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        } else if (job.getSortIndex() == 6) {
            erroType = 101;
        } else if (job.getSortIndex() == 5) {
            erroType = 100;
        }
        NotificationSender.sendPackageChanged(context, erroType, job
                .getAppId(), job.getPackageName());
    }

    /**
     * 打开评论窗口
     */
    private void openComment() {
        // Opens the compose screen in page-comment mode; the page id is the fixed prefix followed
        // by the app id, so app id 42 gives 10040442, and the page title is the job's name.
        Intent intent = new Intent(context.getApplicationContext(),
                EditActivity.class);
        intent.putExtra("com.sina.hongweibo.intent.extra.LAUCH_MODE", ComposeType.NEW_PAGE_COMMENT);
        intent.putExtra("com.sina.hongweibo.intent.extra.PAGE_ID", "100404"
                + job.getAppId());
        intent.putExtra("com.sina.hongweibo.intent.extra.PAGE_TITLE", job.getName());
        context.startActivity(intent);
    }

}
