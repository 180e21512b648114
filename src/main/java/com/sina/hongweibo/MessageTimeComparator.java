/*
 * Orders MessageItem objects newest first by createdAt; used to sort tab 2 after each merge.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.MessageItem;

import java.util.Comparator;

class MessageTimeComparator implements Comparator {
    final MessageLoadTask owner;
    
    MessageTimeComparator(MessageLoadTask owner)
    {
        this.owner = owner;
    }
    
    @Override
    public int compare(Object o1, Object o2)
    {
        return compareByTime((MessageItem) o1, (MessageItem) o2);
    }
 
    public int compareByTime(MessageItem item1, MessageItem item2)
    {
        // Example: item1 at 2000 ms and item2 at 1000 ms gives -1, so item1 sorts first; equal
        // times give 0.
        return item2.createdAt.getTime() < item1.createdAt.getTime() ? -1 : (item2.createdAt.getTime() == item1.createdAt.getTime() ? 0 : 1);
    }
}
