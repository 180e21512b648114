/*
 * Holds one named entry of a CardGroup: its name, content and jump scheme, read from JSON by
 * parseJson. Items compare and hash by name only, which matches how CardGroup compares groups.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Item in the group.
 * 
 */
public class GroupItem extends BaseModel implements Serializable {

    /**
     * 列表卡片名称
     */
    private String itemName;

    /**
     * 列表卡片内容
     */
    private String itemContent;

    /**
     * scheme
     */
    private String scheme;

    public GroupItem() {
    }

    public GroupItem(JSONObject json) {
        super(json);
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        // The JSON object is dereferenced directly, so a null object fails here; missing keys
        // become empty strings.
        itemName = json.optString("item_name");
        itemContent = json.optString("item_content");
        scheme = json.optString("scheme");

        return this;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        if (obj instanceof GroupItem) {
            GroupItem other = (GroupItem)obj;
            // Two items with the same name but different content or scheme are equal.
            ret = itemName.equals(other.itemName);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return 31 + itemName.hashCode();
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemContent() {
        return itemContent;
    }

    public String getScheme() {
        return scheme;
    }
}
