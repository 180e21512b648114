/*
 * Holds the fields of a page card: id, title, icon, description, tips, card icon, link and a
 * visibility flag, each with a getter and setter. parseJson copies seven of these from a JSON
 * object by key, and the parsed values are kept on this instance rather than in the return value.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PageInfo2  extends BaseModel implements Serializable {

    /**
     * 页面ID
     */
    private String pageId;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * 页面标题
     */
    private String pageTitle;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * 页面icon
     */
    private String pagePic;

    public String getPagePic() {
        return pagePic;
    }

    public void setPagePic(String pagePic) {
        this.pagePic = pagePic;
    }

    /**
     * 页面简介
     */
    private String pageDesc;

    public String getPageDesc() {
        return pageDesc;
    }

    public void setPageDesc(String pageDesc) {
        this.pageDesc = pageDesc;
    }

    /**
     * 提示
     */
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips)
    {
        this.tips = tips;
    }

    /**
     * 卡片icon
     */
    private String pageTypePic;

    public String getPageTypePic()
    {
        return pageTypePic;
    }

    public void setPageTypePic(String pageTypePic)
    {
        this.pageTypePic = pageTypePic;
    }

    /**
     * 卡片链接
     */
    private String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * 可见字段
     */
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        // visible is not set by parseJson, so it stays false until setVisible is called.
        this.visible = visible;
    }

    public PageInfo2()
    {
    }

    public PageInfo2(String mode)
    {
        super(mode);
    }

    @Override
    public BaseModel parseJson(JSONObject mode) {
        // For a missing key, optString gives an empty string rather than null, so each of these
        // fields is non-null after parsing.
        this.pageId = mode.optString("page_id");
        this.pageTitle = mode.optString("page_title");
        this.pagePic = mode.optString("page_pic");
        this.pageDesc = mode.optString("page_desc");
        this.tips = mode.optString("tips");
        this.pageTypePic = mode.optString("page_type_pic");
        this.pageUrl = mode.optString("page_url");
        // Returns null whatever the input; the parsed data is read back through the getters.
        return null;
    }
}
