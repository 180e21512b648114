/*
 * The kinds RecommendItem.getItemType returns; NONE stands for an empty or unmatched type.
 */
package com.sina.hongweibo.model;

public enum ItemType {
    NONE, DETAIL, ATTENTION, FANS, FAV, BLACK, TRACE, TOPIC, GROUP, ALBUM, BAG, GAME, LOCATION, LIKE
}
