package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * Notification item.
 * <p>
 * All fields can be set to null, blank, or 0 if the API method doesn't return
 * the field.
 * </p>
 * 
 */
public class NotificationItem2 extends BaseModel implements Serializable {

    /**
     * The notification id.
     */
    public String notificationId;

    /**
     * The notification content.
     */
    public String content;

    /**
     * The creation date.
     */
    public Date createdAt;

    /**
     * The unread count.
     */
    public int unreadCount;

    /**
     * The total count.
     */
    public int totalCount;

    /**
     * The sender's user id.
     */
    public String senderUid;

    /**
     * The sender application key.
     */
    public String appKey;

    /**
     * The user object.
     */
    public User2 user;

    /**
     * Empty Constructor.
     */
    public NotificationItem2() {
    }

    public NotificationItem2(JSONObject json) {
        super(json);
    }

    /**
     * Fields under "notification" are read only when that object exists. The user and both counts
     * come from the top level.
     */
    @Override
    public BaseModel parseJson(JSONObject json) {
        JSONObject notificationNode = json.optJSONObject("notification");
        if (null != notificationNode) {
            notificationId = notificationNode.optString("notification_id");
            content = notificationNode.optString("content");
            // created_at is in epoch seconds, and multiplying by 1000 gives milliseconds; for
            // example, 1300000000 becomes 1300000000000. A missing or non-numeric value leaves
            // createdAt null.
            try {
                createdAt = new Date(
                        Long.parseLong(notificationNode.optString("created_at")) * 1000L);
            } catch (NumberFormatException e) {
            }
            senderUid = notificationNode.optString("sender_uid");
            JSONObject senderAppNode = notificationNode.optJSONObject("sender_app");
            if (null != senderAppNode) {
                // appKey is set only when sender_app is present.
                appKey = senderAppNode.optString("appkey62");
            }
        }
        JSONObject userNode = json.optJSONObject("user");
        if (null != userNode) {
            user = new User2(userNode);
        }

        // A missing count reads as 0.
        unreadCount = json.optInt("unread_count");
        totalCount = json.optInt("total_count");

        return this;
    }
}
