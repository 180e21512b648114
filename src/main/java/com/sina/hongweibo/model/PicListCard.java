/*
 * List card of pictures, parsed the same way as MblogListCard and UserListCard. It reads
 * "card_type_name", "count" and a "button" object (type, title, scheme), and turns the objects of
 * the "pics" array into PicInfo entries. The String constructor hands the text to BaseModel's
 * parseJsonString.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicListCard extends BaseModel implements Serializable {

    private int count;
    /**
     * Created once and never cleared, so each parseJson call appends to the pictures already held.
     */
    private List pics = new ArrayList();
    private int type;
    private String title, cardTypeName;
    private String scheme;

    public PicListCard() {
    }

    public PicListCard(String json) {
        this.parseJsonString(json);
    }

    public int getCount() {
        return count;
    }

    public List getPics() {
        return pics;
    }

    public String getScheme() {
        return scheme;
    }

    public int getType() {
        return type;
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        // optString makes a missing name an empty string without an exception, unlike the
        // getString call in MblogListCard.
        cardTypeName = json.optString("card_type_name");
        count = json.optInt("count");
        JSONObject button = json.optJSONObject("button");
        parseButton(button);
        JSONArray picsJson = json.optJSONArray("pics");
        if (picsJson != null) {
            for (int i = 0; i < picsJson.length(); i++) {
                // Elements that are not objects are skipped, and count is not adjusted for them.
                JSONObject item = picsJson.optJSONObject(i);
                if (item != null) {
                    PicInfo pic = new PicInfo(item);
                    if (pic != null) {
                        pics.add(pic);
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
