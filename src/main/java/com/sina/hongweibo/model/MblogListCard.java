/*
 * List card of statuses that extends BaseModel directly instead of Card. It reads
 * "card_type_name", "count", a "button" object (type, title, scheme) and a "mblogs" array whose
 * objects become Status entries. The String constructor hands the text to BaseModel's
 * parseJsonString.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MblogListCard extends BaseModel implements Serializable {

    private int count;
    /**
     * The list is created once here and parseJson never clears it, so parsing twice appends the
     * second batch to the first.
     */
    private List mblogs = new ArrayList();
    private String title, cardTypeName;
    private int type;
    private String scheme;

    public MblogListCard() {

    }

    public MblogListCard(String json) {
        this.parseJsonString(json);
    }

    public List getMblogs() {
        return mblogs;
    }

    public int getCount() {
        return count;
    }

    public String getScheme() {
        return scheme;
    }

    public int getType() {
        return type;
    }

    @Override
    public BaseModel parseJson(JSONObject json) {

        try {
            // getString throws when the key is missing. The exception is printed, cardTypeName
            // keeps its old value and parsing continues.
            cardTypeName = json.getString("card_type_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // count comes from the JSON, not from the number of parsed statuses, so the two can
        // differ.
        count = json.optInt("count");
        JSONObject button = json.optJSONObject("button");
        // Without a "button" object, type, title and scheme keep their defaults of 0 and null.
        parseButton(button);
        JSONArray statusesJson = json.optJSONArray("mblogs");
        if (statusesJson != null) {
            for (int i = 0; i < statusesJson.length(); i++) {
                // Elements that are not objects come back null and are skipped.
                JSONObject item = statusesJson.optJSONObject(i);
                if (item != null) {
                    Status story = new Status(item);
                    if (story != null) {
                        mblogs.add(story);
                    }
                }
            }
        }
        return this;
    }

    private void parseButton(JSONObject json) {
        if (json != null) {
            type = json.optInt("type");
            title = json.optString("title");
            scheme = json.optString("scheme");
        }
    }
}
