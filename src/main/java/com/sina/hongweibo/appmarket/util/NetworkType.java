package com.sina.hongweibo.appmarket.util;

/**
 * Declaration order fixes ordinal() and compareTo(), so add new constants at the end.
 */
public enum NetworkType {
    /** 无网络连接 */
    NOTHING,
    /** 手机网络 */
    MOBILE,
    /** WiFi网络 */
    WIFI,
}
