/*
 * Serializable value object for an app's name, icon URL, download URL, file path, version string
 * and date. Name, icon URL and file path have setters only; download URL, version and date have
 * both getters and setters.
 */
package com.sina.hongweibo.appmarket.data;

import java.io.Serializable;
import java.util.Date;

public class AppInfo implements Serializable {
    private String name;
    private String iconUrl;

    public void setName(String name) {
        this.name = name;
    }

    private String downloadUrl;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private String filePath;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private String version;


    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    private Date date;
}
