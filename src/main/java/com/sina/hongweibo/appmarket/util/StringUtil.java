package com.sina.hongweibo.appmarket.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text helpers for the detail page.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * A time given in seconds since 1970 shows as yyyy-MM-dd; any other text is shown as given.
     */
    public static String formatDate(String time) {
        if (isEmpty(time)) {
            return "";
        }
        if (time.matches("\\d+")) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(time) * 1000));
        }
        return time;
    }

    public static String formatSize(long size) {
        return AppUtils.formatSize(size);
    }
}
