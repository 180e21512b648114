package com.sina.hongweibo;

import com.sina.hongweibo.model.UnreadCounts;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Process-wide holder of unread counters.
 */
public class NotifyManager extends Observable {
    private static NotifyManager instance;
    private Map cache;
    private UnreadCounts counters;

    private NotifyManager() {
        this.counters = new UnreadCounts();
        this.cache = new HashMap();
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    public void resetAll() {
        this.counters.newStatuses = 0;
        this.counters.newDms = 0;
        this.counters.newFollowers = 0;
        this.counters.newComments = 0;
        this.counters.newMessages = 0;
        this.counters.newLikes = 0;
    }

    /**
     * Keys 10001, 10002, 10004, 10007, 10008 and 10009 each clear one counter; any other key is
     * ignored.
     */
    public void resetCounter(int identifier) {
        switch (identifier) {
            case 10001:
                this.counters.newFollowers = 0;
                return;
            case 10002:
                this.counters.newComments = 0;
                return;
            case 10004:
                this.counters.newMessages = 0;
                return;
            case 10007:
                this.counters.newLikes = 0;
                return;
            case 10008:
                this.counters.newStatuses = 0;
                return;
            case 10009:
                this.counters.newDms = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Returns the live object, not a copy, so caller changes affect the shared counts.
     */
    public UnreadCounts getCounters() {
        return this.counters;
    }
}
