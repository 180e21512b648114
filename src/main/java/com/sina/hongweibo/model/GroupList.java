/*
 * Parses the top-level "groups" array into CardGroup objects. parseJson, parseJsonObject and
 * parseGroups form a chain; getGroups lazily supplies an empty list before any parse.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupList extends BaseModel implements Serializable {

    /**
     * groups.
     */
    private List groups;

    @Override
    public BaseModel parseJson(JSONObject json) {
        return parseJsonObject(json);
    }

    public GroupList(String jsonObject) {
        super(jsonObject);
    }

    protected GroupList parseGroups(JSONObject json) {
        // A fresh list on each parse, so reparsing replaces the earlier groups.
        groups = new ArrayList();

        JSONArray groupArray = json.optJSONArray("groups");
        if (groupArray != null) {
            for (int i = 0; i < groupArray.length(); i++) {
                try {
                    CardGroup group = new CardGroup(groupArray.getJSONObject(i));
                    groups.add(group);
                } catch (JSONException e) {
                }

            }
        }

        return this;
    }

    public GroupList parseJsonObject(JSONObject json) {
        return parseGroups(json);
    }

    public List getGroups() {
        if (groups == null) {
            groups = new ArrayList();
        }
        return groups;
    }
}
