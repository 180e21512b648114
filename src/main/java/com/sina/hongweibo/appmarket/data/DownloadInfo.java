/*
 * Extends AppItem with download state: a stored status, temporary and downloaded byte counts, a
 * file size, and live progress fields. One constructor copies the identity fields of an AppItem,
 * so a catalogue entry can become a download record. The other constructor leaves everything at
 * its default, ready to be filled from a database row. update sets all five live fields together,
 * while updateProgress sets only progress, versionCode2 and paused. getName falls back to a name
 * derived from the file path when no name is set.
 */
package com.sina.hongweibo.appmarket.data;

import com.sina.hongweibo.appmarket.util.StorageUtils;

import java.io.Serializable;

/**
 * <p>应用下载信息， 继承自应用基本信息的内容</p>
 */
public class DownloadInfo extends AppItem implements Serializable {

    private int status;
    /**
     * AppDownloadInfoDBManager loads both sizes from one tempsize column, but writes back only
     * tempSize.
     */
    private long tempSize;
    private long downloadedSize;

    private int progress;
    private int versionCode2;
    private boolean paused;
    private String signature;
    private String sourceUrl;
    private long fileSize;

    /**
     * Copies only AppItem fields. Status, sizes and the progress fields keep their defaults of 0,
     * false or null.
     */
    public DownloadInfo(AppItem item) {
        appId = item.getAppId();
        name = item.getName();
        iconUrl = item.getIconUrl();
        description = item.getDescription();
        size = item.getSize();
        downloadUrl = item.getDownloadUrl();
        marketName = item.getMarketName();
        packageName = item.getPackageName();
        filePath = item.getFilePath();
        versionCode = item.getVersionCode();
    }

    public DownloadInfo() {
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setTempSize(long tempSize) {
        this.tempSize = tempSize;
    }

    public long getTempSize() {
        return tempSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    @Override
    public String getName() {
        // When name is null, the name comes from filePath with its extension removed by
        // StorageUtils.getFileNameWithoutExt.
        return name != null ? super.getName() : StorageUtils.getFileNameWithoutExt(filePath);
    }

    /**
     * Replaces all five live fields at once, including signature and sourceUrl.
     */
    public void update(int progress,
                       int versionCode2,
                       boolean paused,
                       String signature,
                       String sourceUrl) {
        this.progress = progress;
        this.versionCode2 = versionCode2;
        this.paused = paused;
        this.signature = signature;
        this.sourceUrl = sourceUrl;
    }

    /**
     * Leaves signature and sourceUrl as they were, unlike update.
     */
    public void updateProgress(int progress, int versionCode2, boolean paused) {
        this.progress = progress;
        this.versionCode2 = versionCode2;
        this.paused = paused;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getSignature() {
        return signature;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getVersionCode2() {
        return versionCode2;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
