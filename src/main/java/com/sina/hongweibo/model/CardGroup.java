/*
 * Models a named group of GroupItem entries parsed from JSON. parseJson goes through
 * parseJsonObject to parseGroup, which reads "group_name" and builds one GroupItem for each object
 * in the "group_item" array. Groups compare and hash by name alone.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardGroup extends BaseModel implements Serializable {

    /**
     * 分组名称
     */
    private String groupName;

    private List items;

    @Override
    public BaseModel parseJson(JSONObject json) {
        return parseJsonObject(json);
    }

    public CardGroup(JSONObject json) {
        super(json);
    }

    protected CardGroup parseGroup(JSONObject json) {
        groupName = json.optString("group_name");
        // The list is replaced on every parse, so parsing twice does not append duplicates.
        items = new ArrayList();

        JSONArray commonItems = json.optJSONArray("group_item");
        if (commonItems != null) {
            for (int i = 0; i < commonItems.length(); i++) {
                try {
                    GroupItem item = new GroupItem(commonItems.getJSONObject(i));
                    items.add(item);
                } catch (JSONException e) {
                }

            }
        }

        return this;
    }

    public CardGroup parseJsonObject(JSONObject json) {
        return parseGroup(json);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        if (obj instanceof CardGroup) {
            CardGroup other = (CardGroup)obj;
            ret = groupName.equals(other.groupName);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return 31 + groupName.hashCode();
    }

    public List getItems() {
        // Creates an empty list on first access so callers get a list, not null, before any parse.
        if (items == null) {
            items = new ArrayList();
        }
        return items;
    }

    public String getGroupName() {
        return groupName;
    }
}
