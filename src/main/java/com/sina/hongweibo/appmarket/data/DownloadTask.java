/*
 * Mutable record of one app download: its id and version code, the name, the local file and
 * archive paths, the MD5 for checking the file, the source URL, the package name, the size and the
 * current progress. Every field is set and read through a plain accessor with no validation. A
 * task made by the no-argument constructor therefore holds null for each string and zero for each
 * number until its setters are called.
 */
package com.sina.hongweibo.appmarket.data;

/**
 * APP下载信息
 */
public class DownloadTask {

    // ID
    private int id;

    // 版本号
    private int versionCode;

    // APP名称
    private String name;

    // APP下载路径
    private String filePath;

    // 压缩包存储路径
    private String savePath;

    // MD5, 文件校验
    private String fileMd5;

    /**
     * Source URL of the download, stored and returned unchanged.
     */
    private String url;

    /**
     * 安装包名
     */
    private String packageName;
    /**
     * 文件大小
     */
    private int fileSize;

    /**
     * 下载时的进度
     */
    private int progress;

    /**
     * Creates an empty task whose fields are filled in afterwards through the setters.
     */
    public DownloadTask() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileMd5() {
        return this.fileMd5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * The size is an int, so a value above Integer.MAX_VALUE cannot be held here.
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return this.progress;
    }

}
