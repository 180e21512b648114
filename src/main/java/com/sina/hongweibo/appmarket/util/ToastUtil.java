package com.sina.hongweibo.appmarket.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast显示工具
 * 
 */
public final class ToastUtil {
    /**
     * 显示一个短时Toast
     * 
     * @param context 上下文
     * @param stringId 要显示的字符串资源Id
     */
    public static void showToast(Context context, int stringId) {
        showToastWithDuration(context, stringId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个Toast，持续时长由duration值决定
     * 
     * @param context 上下文
     * @param stringId 要显示的字符串资源Id
     * @param duration 显示持续时长
     */
    public static void showToastWithDuration(Context context, int stringId, int duration) {
        // Toast.makeText needs a Looper thread, in practice the main thread.
        Toast.makeText(context, stringId, duration).show();
    }
}
