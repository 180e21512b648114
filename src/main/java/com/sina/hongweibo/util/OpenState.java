/*
 * Two-state flag the location classes use to mark a lookup or its parts as active or stopped.
 */
package com.sina.hongweibo.util;

public enum OpenState {
    OPENING, CLOSING
}
