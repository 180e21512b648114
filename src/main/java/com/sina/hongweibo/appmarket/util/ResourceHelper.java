package com.sina.hongweibo.appmarket.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sina.hongweibo.core.ThemeManager;

/**
 * 资源文件辅助类
 * 
 */
public class ResourceHelper {
    /**
     * 根据资源id获取对应颜色值
     * 
     * @param c 上下文
     * @param id 资源id
     * @return 对应的颜色值
     */
    public static int getThemeInt(Context c, int id) {
        // The value comes through ThemeManager, not straight from Resources.
        ThemeManager themeManager = ThemeManager.getInstance(c);
        return themeManager.getColor(id);
    }

    /**
     * 根据资源id获取对应图片
     * 
     * @param c 上下文
     * @param id 资源id
     * @return 对应的图片
     */
    public static Drawable getThemeDrawable(Context c, int id) {
        ThemeManager themeManager = ThemeManager.getInstance(c);
        return themeManager.getDrawable(id);
    }

    /**
     * 根据资源id获取对应颜色值
     * 
     * @param c 上下文
     * @param id 资源id
     * @return 对应的颜色值
     */
    public static int getThemeIntAlt(Context c, int id) {
        // Same calls as getThemeInt, so the results are identical. getThemeDrawableAlt likewise
        // matches getThemeDrawable.
        ThemeManager themeManager = ThemeManager.getInstance(c);
        return themeManager.getColor(id);
    }

    /**
     * 根据资源id获取对应图片
     * 
     * @param c 上下文
     * @param id 资源id
     * @return 对应的图片
     */
    public static Drawable getThemeDrawableAlt(Context c, int id) {
        ThemeManager themeManager = ThemeManager.getInstance(c);
        return themeManager.getDrawable(id);
    }
}
