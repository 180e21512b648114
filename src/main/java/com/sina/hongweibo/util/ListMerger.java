/*
 * Merges newly fetched items into an existing list, matching items by their id so updates replace
 * old entries instead of duplicating them.
 */
package com.sina.hongweibo.util;

import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.NotificationItem2;

import java.util.List;

/**
 * Merge from the list where it comes from logically to the other.
 */
public final class ListMerger {

    /**
     * For each new item, a linear search by key replaces the first match in place; unmatched items
     * go in front in their original order or are appended. Example with insertAtHead: data [A,B]
     * and from [C,B,D] give [C,D,A,B], with B the new copy. A repeated key inside from replaces
     * the copy added earlier.
     */
    public static void mergeLists(List data, List from, boolean insertAtHead) {
        int loop = 0;
        for (Object newItem : from) {
            String newKey = keyOf(newItem);
            int n = data.size();
            int index = 0;
            for (; index < n; index++) {
                Object oldItem = data.get(index);
                if (keyOf(oldItem).equals(newKey)) {
                    data.set(index, newItem);
                    break;
                }
            }
            if (index < n) {
                // Have replaced, continue
                continue;
            }
            // loop counts the items inserted so far, so new head items keep their order from the
            // source list.
            if (insertAtHead) {
                data.add(loop, newItem);
                loop++;
            } else {
                data.add(newItem);
            }
        }

    }
    
    /**
     * Picks the id field by runtime type; an object of any other type, including null, throws a
     * RuntimeException.
     */
    private static String keyOf(Object obj) {
        if (obj instanceof CommentItem2) {
            return keyOf((CommentItem2) obj);
        } else if (obj instanceof Mblog) {
            return keyOf((Mblog) obj);
        } else if (obj instanceof MessageItem) {
            return keyOf((MessageItem) obj);
        } else if (obj instanceof NotificationItem2) {
            return keyOf((NotificationItem2) obj);
        } else {
            throw new RuntimeException("A new over-load method in need");
        }
    }
    
    private static String keyOf(CommentItem2 obj) {
        return obj != null ? obj.commentId : "";
    }

    private static String keyOf(Mblog obj) {
        return obj != null ? obj.mblogId : "";
    }

    private static String keyOf(MessageItem obj) {
        return obj != null ? obj.messageId : "";
    }

    private static String keyOf(NotificationItem2 obj) {
        return obj != null ? obj.notificationId : "";
    }
}
