/*
 * Turns the server's JSON settings into bit flags that CrashReporter checks before recording each
 * kind of report.
 */
package com.sina.hongweibo.crashlog;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地日志配置类，可设置是否保存及上传日志
 */
public class LogConfig {
    private int flags = 0;
    private String tag = "";

    /**
     *  原始的json串,"log"字段
     *  0x01 - 异常
     *  0x08 - 服务器，网络错误
     * @param strConfig
     */
    public LogConfig(String strConfig) {
        // Empty text, bad JSON or a missing "log" key leave flags at 0, turning both kinds off; a
        // value of 9 (0x01 | 0x08) enables both.
        if (!TextUtils.isEmpty(strConfig)) {
            try {
                JSONObject json = new JSONObject(strConfig);
                flags = json.getInt("log");
            } catch (JSONException e) {
            }
        }
    }

    public boolean isCrashLogEnabled() {
        return (flags & 0x01) > 0;
    }

    public boolean isNetLogEnabled() {
        return (flags & 0x08) > 0;
    }
}
