/*
 * Static helpers that CrashReporter uses to fill each log entry: a device and network description,
 * a timestamp, and a stack trace as text.
 */
package com.sina.hongweibo.crashlog;

import android.content.Context;
import android.os.Build;

import com.sina.hongweibo.net.NetworkType;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Description: 日志工具类
 */
public class LogUtil {

    /**
     * SimpleDateFormat is not thread-safe, so getCurrentTime formats under a lock on this shared
     * instance.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A network type with no entry here yields null, which StringBuilder appends as the text
     * "null".
     */
    private static HashMap netTypeNames = new HashMap();
    static {
        netTypeNames.put(NetworkType.WIFI, "WIFI");
        netTypeNames.put(NetworkType.MOBILE, "MOBILE");
        netTypeNames.put(NetworkType.NOTHING, "NOTHING");
    }

    /**
     * 获取设备信息
     * @return Android_系统版本_厂商_Weibo_微博客户端版本_网络类型
     */
    public static String getDeviceInfo(Context appContext) {
        // Gives, for example, Android_<release>_<maker>_Weibo_<version>_WIFI while on Wi-Fi.
        StringBuilder sb = new StringBuilder();
        sb.append("Android_").append(Build.VERSION.RELEASE);
        sb.append("_").append(Build.MANUFACTURER);
        String versionName = AppUtils.getWeiboVersion(appContext);
        sb.append("_Weibo_").append(versionName);

        NetworkType type = NetworkUtils.getNetworkType(appContext);
        sb.append("_").append((String) netTypeNames.get(type));

        return sb.toString();
    }

    public static String getCurrentTime() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }


    /**
     * Prints the throwable's trace into an in-memory buffer, decodes it with the platform default
     * charset and appends a tab; if anything fails, an empty string is returned. Both streams are
     * closed in finally, with errors while closing ignored.
     */
    public static String getStackTrace(Throwable ex) {
        PrintStream ps = null;
        ByteArrayOutputStream baos = null;
        StringBuilder trace = new StringBuilder();

        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            ex.printStackTrace(ps);

            byte[] stackTrace = baos.toByteArray();
            Throwable cause = ex.getCause();

            while (cause != null) {
                cause.printStackTrace(ps);
                cause = cause.getCause();
            }

            trace.append(new String(stackTrace)).append("\t");
        } catch (Exception e) {
        } finally {
            try {
                if (ps != null) ps.close();
                if (baos != null) baos.close();
            } catch (Exception e) {}
        }


        return trace.toString();
    }
}
