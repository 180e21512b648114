/*
 * Holds a badge page's id, type, type name, title and shared text, plus a "v_p" parameter and
 * redirect URL, read from JSON with optString. parseJson, parseJsonObject and parseFields form a
 * chain that sets every field in one pass. CardList builds this from "pageInfo" and relies on
 * getPageId and getPageType for naming cards, equality and the page category.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 徽章微博的pageInfo.
 * 
 */
public class PageInfo3 extends BaseModel implements Serializable {

    /**
     * 暂时不用该字段.
     */
    private String vParam;

    /**
     * 重定向地址.
     * 暂时不用这个字段
     */
    private String redirectUrl;

    /**
     * pageId.
     */
    private String pageId;

    /**
     * pageType
     */
    private String pageType;

    /**
     * pageTypeName
     */
    private String pageTypeName;

    /**
     * pageTitle页面的名称.
     */
    private String pageTitle;

    /**
     * 分享到微博中的文本.
     */
    private String sharedText;

    @Override
    public BaseModel parseJson(JSONObject json) {
        return parseJsonObject(json);
    }

    public PageInfo3() {
        super();
    }

    public PageInfo3(JSONObject json) {
        super(json);
    }

    protected PageInfo3 parseFields(JSONObject json) {
        // Every key is read with optString, so a missing one gives "" rather than null.
        vParam = json.optString("v_p");
        redirectUrl = json.optString("page_redirect_url");
        pageId = json.optString("page_id");
        pageType = json.optString("page_type");
        pageTypeName = json.optString("page_type_name");
        pageTitle = json.optString("page_title");
        sharedText = json.optString("shared_text");

        return this;
    }

    public PageInfo3 parseJsonObject(JSONObject json) {
        return parseFields(json);
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPageTypeName() {
        return pageTypeName;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getSharedText() {
        return sharedText;
    }
}
