/*
 * Serializable record of one like. It holds a User2 built from the same JSON object, a "scheme"
 * string and a "liked_at" time parsed with an English-locale pattern. parseJson fills all three
 * and returns this instance.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import com.sina.hongweibo.util.AppUtils;

public class LikedItem extends BaseModel implements Serializable{

    private User2 user;
    private String scheme;
    private Date likedAt;

    /**
     * A single formatter is shared by all instances. SimpleDateFormat is not thread-safe, so each
     * parse holds a lock on it.
     */
    private static final SimpleDateFormat SIMPLE_DF =
            new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);

    public User2 getUser() {
        return user;
    }

    public String getScheme() {
        return scheme;
    }

    public Date getLikedAt() {
        return likedAt;
    }

    public LikedItem() {

    }

    public LikedItem(JSONObject json) {
        super(json);
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        // User2 reads from the top-level item object, not from a nested key.
        user = new User2(json);
        scheme = json.optString("scheme");
        String likeDateStr = json.optString("liked_at");
        // A missing or empty "liked_at" leaves likedAt untouched, which is null on a new instance.
        if(!TextUtils.isEmpty(likeDateStr)) {
            try {
                synchronized (SIMPLE_DF) {
                    likedAt = SIMPLE_DF.parse(likeDateStr);
                }
            } catch (ParseException e) {
                // A value that does not match the pattern is logged, and likedAt keeps its
                // previous value.
                AppUtils.logException(e);
            }
        }
        return this;
    }

}
