/*
 * Serializable picture entry with a description, a small and an original image string, and a
 * scheme. Each is copied from its JSON key with optString, so absent keys become empty strings.
 * PicListCard builds one per element of its "pics" array, and parseJson returns the same instance.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PicInfo extends BaseModel implements Serializable {
    private String des, picSmall, picOri;
    private String scheme;

    public String getDes() {
        return des;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public String getPicOri() {
        return picOri;
    }

    public String getScheme() {
        return scheme;
    }

    public PicInfo() {

    }

    public PicInfo(JSONObject json) {
        super(json);
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        des = json.optString("des");
        picSmall = json.optString("pic_small");
        picOri = json.optString("pic_ori");
        scheme = json.optString("scheme");
        return this;
    }
}
