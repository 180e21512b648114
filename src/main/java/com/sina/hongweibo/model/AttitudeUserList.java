/*
 * Parses a reaction response into a list of AttitudeUser objects, a total count and an optional
 * nested AttitudeList, filling these public fields from one JSON object.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点赞用户列表
 */
public class AttitudeUserList extends BaseModel implements Serializable {

    public List users;
    public int totalNumber;

    public AttitudeList attitudes;

    public AttitudeUserList() {
    }

    public AttitudeUserList(String json) {
        super(json);
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        // Each call starts a fresh list, so parsing again replaces earlier users rather than
        // adding to them; a missing total_number gives 0.
        users = new ArrayList();
        totalNumber = json.optInt("total_number");
        JSONArray arrayJson = json.optJSONArray("users");
        if (arrayJson != null) {
            for (int i = 0; i < arrayJson.length(); i++) {
                JSONObject userJson = arrayJson.optJSONObject(i);
                AttitudeUser user = new AttitudeUser(userJson);
                if (user != null) {
                    users.add(user);
                }
            }
        }
        // Without an attitudes object this field keeps whatever it held before, which is null on a
        // new instance.
        JSONObject attitudeJson = json.optJSONObject("attitudes");
        if (attitudeJson != null) {
            this.attitudes = new AttitudeList(attitudeJson);
        }

        return this;
    }
}
