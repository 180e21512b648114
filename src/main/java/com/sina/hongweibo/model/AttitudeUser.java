/*
 * Parses one reacting user: User2's profile fields plus an attitude id, with both parse entry
 * points routed through parseAttitude.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AttitudeUser extends User2 implements Serializable {

    public int attitudeId;

    public AttitudeUser() {
    }

    public AttitudeUser(JSONObject json) {
        super(json);
    }

    @Override
    public User2 parse(JSONObject json) {
        return parseAttitude(json);
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        return parseAttitude(json);
    }
    
    /**
     * Uses super.parse because this.parse is overridden to call back here, which would recurse
     * without end; optInt yields 0 when attitude_id is absent.
     */
    public AttitudeUser parseAttitude(JSONObject json) {
        super.parse(json);
        this.attitudeId = json.optInt("attitude_id");
        return this;
    }
}
