package com.sina.hongweibo.appmarket.data.dao;

public interface DownloadListener2 {
    void onTaskFinished(JobResult result);

    void onTaskCancelled(DownloadJob job);
}
