/*
 * Holds a summary card's picture, subtitle, two description lines and source, read by parseJson
 * with optString, so absent keys become empty strings. For a null object, parseJson returns null
 * instead of this and sets no fields.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 缩略类微博 <br/>
 * 
 */
public class CardSummary extends BaseModel implements Serializable {

    private String pic;
    private String titleSub;
    private String desc1;
    private String desc2;
    private String source;
    @SuppressWarnings("unused")
    private int displayType;

    public String getPic() {
        return pic;
    }

    public String getTitleSub() {
        return titleSub;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getSource() {
        return source;
    }

    public CardSummary(JSONObject json) {
        super(json);
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        if (null != json) {
            titleSub = json.optString("title_sub");
            pic = json.optString("pic");
            desc1 = json.optString("desc1");
            desc2 = json.optString("desc2");
            source = json.optString("source");
            displayType = json.optInt("card_display_type");
        } else {
            return null;
        }
        return this;
    }
}
