/*
 * Process-wide wrapper around one private SharedPreferences file that stores timestamps, a
 * notification time window, update flags, a push switch and notification-shown flags. Callers get
 * the shared object through getInstance and then call the paired setters and getters, each of
 * which reads or writes one fixed key. Every setter opens its own editor and commits
 * synchronously, so the value is written when the setter returns. A getter returns a default when
 * its key was never written, and those defaults are what a fresh install sees.
 */
package com.sina.hongweibo.appmarket.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    /**
     * singleton
     */
    private static AppPrefs instance;

    /**
     * shared preference
     */
    private SharedPreferences preferences;

    /**
     * 单例模式构造函数
     * 
     * @param context 上下文
     */
    private AppPrefs(Context context) {
        // The file is opened through whichever context reaches the first getInstance call, and
        // MODE_PRIVATE keeps it private to this app.
        preferences = context.getSharedPreferences("sina_app_market_prefer", Context.MODE_PRIVATE);
    }

    /**
     * 获取单例
     * 
     * @param context 上下文
     * @return 单例
     */
    public static final AppPrefs getInstance(Context context) {
        // Only the first call builds the object, so any context passed later is ignored and the
        // first one is held for the life of the process.
        if (null == instance) {
            instance = new AppPrefs(context);
        }

        return instance;
    }

    /**
     * 设置最近更新时间
     * 
     * @param time 最近更新时间
     */
    public void setUpdateTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("key_update_time", time);
        editor.commit();
    }

    /**
     * 将推送发生时间设置为当前时间
     */
    public void setPushTime() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("key_push_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 得到推送发生时间
     * 
     * @return 推送发生时间
     */
    public long getPushTime() {
        // Returns -1 when setPushTime has never run, which lets callers tell "never pushed" apart
        // from a real epoch time.
        return preferences.getLong("key_push_time", -1);
    }

    /**
     * 设置通知开始时间，格式为09:01:01
     * 
     * @param time 通知开始时间
     */
    public synchronized void setNotifyStartTime(String time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key_notify_start_time", time);
        editor.commit();
    }

    /**
     * 获取通知开始时间，格式为09:01:01
     * 
     * @return 通知开始时间
     */
    public String getNotifyStartTime() {
        // The stored string is returned as it is, so callers must parse the HH:mm:ss form
        // themselves.
        return preferences.getString("key_notify_start_time", "09:01:01");
    }

    /**
     * 设置通知结束时间，格式为23:01:01
     * 
     * @param time 通知结束时间
     */
    public synchronized void setNotifyEndTime(String time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key_notify_end_time", time);
        editor.commit();
    }

    /**
     * 获取通知结束时间，格式为23:01:01
     * 
     * @return 通知结束时间
     */
    public String getNotifyEndTime() {
        // Paired with the start default above, a fresh install gets a window of 09:01:01 to
        // 23:01:01.
        return preferences.getString("key_notify_end_time", "23:01:01");
    }

    /**
     * 获取最近更新时间
     * 
     * @return 最近的更新时间
     */
    public long getUpdateTime() {
        return preferences.getLong("key_update_time", -1);
    }

    /**
     * 检查是否有应用更新
     * 
     * @return 是否有应用更新
     */
    public boolean hasUpdate() {
        return preferences.getBoolean("key_has_update", false);
    }

    /**
     * 设置是否有应用更新
     * 
     * @param hasUpdate 是否有应用更新
     */
    public void setHasUpdate(boolean hasUpdate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_has_update", hasUpdate);
        editor.commit();
    }

    /**
     * 应用中心只读是否有应用更新
     * 
     * @param hasUpdate 应用中心只读是否有应用更新
     */
    public void setHasUpdateReadOnly(boolean hasUpdate) {
        // Writes a key separate from the one setHasUpdate uses, so changing one flag leaves the
        // other as it was.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_has_update_read_only", hasUpdate);
        editor.commit();
    }

    /**
     * 设置微博更新情况
     * 
     * @param hasWeiboUpdate 是否有更新
     */
    public void setWeiboUpdateStatus(boolean hasWeiboUpdate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_weibo_update_status", hasWeiboUpdate);
        editor.commit();
    }

    /**
     * 获取微博更新情况
     * 
     * @return 返回微博更新情况
     */
    public boolean getWeiboUpdateStatus() {
        boolean hasWeiboUpdate = preferences.getBoolean("key_weibo_update_status", false);
        return hasWeiboUpdate;
    }

    /**
     * 标记图片清理过
     */
    public void markImgClear() {
        long curMarker = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("key_img_clear", curMarker);
        editor.commit();
    }

    /**
     * 是否应该清图了（距上次清理超过3小时）
     * 
     * @return true：应该清图了
     */
    public boolean isImgClearDue() {
        long curMarker = System.currentTimeMillis();
        // Defaults to 0 when no clear was ever marked, so the difference below is the whole
        // current epoch time and the check reports due at once.
        long preMarker = preferences.getLong("key_img_clear", 0);

        LogUtil.debugDefault("curtime:" + curMarker + " preftime:" + preMarker);
        // 10800000 ms is 3 hours and the test is strict: a clear marked at T reports due at T +
        // 10800001 ms but not at exactly T + 10800000.
        if (curMarker - preMarker > 10800000L) {
            return true;
        }
        return false;
    }

    /**
     * 获取推送开关
     * @return
     */
    public int getPushSwitch() {
        // Returns 0 when the switch was never saved; what each int value means is left to callers.
        int pushSwitch = preferences.getInt("key_push_switch", 0);
        return pushSwitch;
    }

    /**
     * 保存推送开关
     * @param pushSwith
     */
    public void setPushSwitch(int pushSwith) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("key_push_switch", pushSwith);
        editor.commit();
    }

    public boolean isUpdateNotifyShown() {
        // Defaults to true, so with nothing stored the update notification counts as already shown
        // until setUpdateNotifyShown(false) is called.
        return preferences.getBoolean("key_has_update_notify_showed", true);
    }

    public void setUpdateNotifyShown(boolean shown) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_has_update_notify_showed", shown);
        editor.commit();
    }

    public boolean isPushNotifyShown() {
        // Same default-true rule, applied to the push notification key.
        return preferences.getBoolean("key_has_push_notify_showed", true);
    }

    public void setPushNotifyShown(boolean shown) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_has_push_notify_showed", shown);
        editor.commit();
    }
}
