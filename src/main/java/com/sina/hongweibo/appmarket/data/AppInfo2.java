/*
 * Plain data holder for one app entry: numeric id, title, category, icon URL and version, each set
 * through its setter. Title and version have setters but no getters here, so callers can write
 * them but not read them back.
 */
package com.sina.hongweibo.appmarket.data;

public class AppInfo2 {
    
    private int appId;
    private String title;
    
    private String category;
    
    private String iconUrl;
    
    private int version;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
