/*
 * Comparator that orders skin entries by score, highest first, and breaks ties by rank, highest
 * first.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.ShareInfo;

import java.util.Comparator;

class SkinComparator implements Comparator {
    final SkinListActivity activity;

    SkinComparator(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override // java.util.Comparator
    public int compare(Object object1, Object object2) {
        return compareItems((ShareInfo) object1, (ShareInfo) object2);
    }

    public int compareItems(ShareInfo item1, ShareInfo item2) {
        // Subtracting in reverse gives descending order: item1 with score 3 and item2 with score 5
        // return 5 - 3 = 2, so item2 sorts first.
        if (item1.score - item2.score != 0) {
            return item2.score - item1.score;
        }
        return item2.rank - item1.rank;
    }
}
