/*
 * Parses a notification page: top-level total and unread counts, then one NotificationItem2 for
 * each element of the "notifications" array. parseJson delegates to parseNotifications, which
 * rebuilds the list on every call.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知列表
 */
public class NotificationList extends BaseModel implements Serializable {

    /**
     * 错误信息
     */
    protected static String errorMessage = "Problem parsing API response";

    /**
     * 通知列表
     */
    public List<NotificationItem2> notifications;

    /**
     * 通知总共个数
     */
    public int totalNumber;

    /**
     * 通知未读个数
     */
    public int unreadCount;

    public NotificationList() {
    }

    public NotificationList(String json) {
        super(json);
    }

    @Override
    public BaseModel parseJson(JSONObject json) {
        return parseNotifications(json);
    }

    /**
     * parse notification list
     */
    public NotificationList parseNotifications(JSONObject json) {
        notifications = new ArrayList();
        // Both counts come from the top level of the reply and default to 0 when absent.
        totalNumber = json.optInt("total_number");
        unreadCount = json.optInt("unread_count");
        JSONArray ns = json.optJSONArray("notifications");
        if (ns != null) {
            for (int i = 0, size = ns.length(); i < size; i++) {
                // A non-object element yields null here; it is still passed to the
                // NotificationItem2 constructor.
                JSONObject info = ns.optJSONObject(i);
                NotificationItem2 notification = new NotificationItem2(info);
                if (notification != null) {
                    notifications.add(notification);
                }
            }
        }

        return this;
    }

}
