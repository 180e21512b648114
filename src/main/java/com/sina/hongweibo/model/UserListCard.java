/*
 * List card of users, parsed the same way as PicListCard. It reads "card_type_name", "count" and a
 * "button" object, and turns the objects of the "users" array into LikedItem entries. The String
 * constructor hands the text to BaseModel's parseJsonString.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListCard extends BaseModel implements Serializable {

    private int count;
    /**
     * Created once and never cleared, so repeated parseJson calls keep appending users.
     */
    private List users = new ArrayList();
    private int type;
    private String title, cardTypeName;
    private String scheme;

    public UserListCard() {
    }

    public UserListCard(String json) {
        this.parseJsonString(json);
    }

    public int getCount() {
        return count;
    }

    public List getUsers() {
        return users;
    }

    public String getScheme() {
        return scheme;
    }

    public int getType() {
        return type;
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        cardTypeName = json.optString("card_type_name");
        count = json.optInt("count");
        JSONObject button = json.optJSONObject("button");
        parseButton(button);
        JSONArray userJson = json.optJSONArray("users");
        if (userJson != null) {
            for (int i = 0; i < userJson.length(); i++) {
                JSONObject item = userJson.optJSONObject(i);
                if (item != null) {
                    // Each LikedItem builds its User2 from this same element object and also reads
                    // "scheme" and "liked_at" from it.
                    LikedItem story = new LikedItem(item);
                    if (story != null) {
                        users.add(story);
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
