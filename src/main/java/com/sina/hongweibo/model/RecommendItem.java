/*
 * Models one recommendation entry: title, jump scheme, fallback URL, page type, a type string, a
 * count and a new flag, all read as strings by parseJson. The type string drives equality, hashing
 * and getItemType, which maps it to an ItemType. getCount and isNewFlag turn the raw strings into
 * display values.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RecommendItem extends BaseModel implements Serializable {

    /**
     * 标题
     */
    private String title;

    /**
     * 跳转的scheme
     */
    private String scheme;

    /**
     * 跳转到应用没有安装的时候的url
     */
    private String openUrl;

    /**
     * 页面类型
     */
    private String pageType;

    /**
     * 后台描述字段
     */
    private String type;

    /**
     * 数字
     */
    private String count;

    /**
     * 是否new的标志 1 表示是new的
     */
    private String newFlag;

    public RecommendItem() {

    }

    public RecommendItem(JSONObject json) {
        super(json);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        // Equality needs a non-empty type on this item; two items with the same type but different
        // titles are still equal.
        if (obj instanceof RecommendItem && !TextUtils.isEmpty(type)) {
            RecommendItem other = (RecommendItem)obj;
            ret = type.equals(other.type);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Matches equals: a non-empty type hashes from the string, and an empty or null type gives
        // the constant 1.
        return !TextUtils.isEmpty(type) ? 31 + type.hashCode() : 1;
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        title = json.optString("title");
        scheme = json.optString("scheme");
        openUrl = json.optString("openurl");
        pageType = json.optString("page_type");
        type = json.optString("type");
        count = json.optString("count");
        newFlag = json.optString("newflag");

        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getScheme() {
        return scheme;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getCount() {
        // The literal text "null", as well as a real null, shows as an empty string; e.g. count
        // "5" stays "5".
        return (count != null && !count.equals("null")) ? count : "";
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isNewFlag() {
        // Only the exact string "1" counts as new; "0", "" and null do not.
        return newFlag != null && newFlag.equals("1");
    }

    public ItemType getItemType() {
        ItemType result = ItemType.NONE;
        // Matching below is exact and case-sensitive, so e.g. "Fans" or an unknown string falls
        // through to NONE.
        if (TextUtils.isEmpty(type))
            return result;
        if (type.equals("detail"))
            result = ItemType.DETAIL;
        else if (type.equals("attention"))
            result = ItemType.ATTENTION;
        else if (type.equals("fans"))
            result = ItemType.FANS;
        else if (type.equals("fav"))
            result = ItemType.FAV;
        else if (type.equals("black"))
            result = ItemType.BLACK;
        else if (type.equals("trace"))
            result = ItemType.TRACE;
        else if (type.equals("topic"))
            result = ItemType.TOPIC;
        else if (type.equals("group"))
            result = ItemType.GROUP;
        else if (type.equals("album"))
            result = ItemType.ALBUM;
        else if (type.equals("bag"))
            result = ItemType.BAG;
        else if (type.equals("game"))
            result = ItemType.GAME;
        else if (type.equals("location"))
            result = ItemType.LOCATION;
        else if (type.equals("like"))
            result = ItemType.LIKE;

        return result;
    }

}
