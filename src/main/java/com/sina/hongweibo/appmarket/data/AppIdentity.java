/*
 * Serializable holder for an app's title, numeric id and package name, filled only through
 * setters.
 */
package com.sina.hongweibo.appmarket.data;

import java.io.Serializable;

public class AppIdentity implements Serializable{

    private String title;
    private int appId;
    private String packageName;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
