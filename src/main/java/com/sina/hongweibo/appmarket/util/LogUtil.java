package com.sina.hongweibo.appmarket.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * log工具类
 * 
 */
public class LogUtil {
    /**
     * 调试级别
     */
    public static int debugLevel = 1;

    /**
     * 信息级别
     */
    public static int infoLevel = 2;
    /**
     * 警告级别
     */
    public static int warnLevel = 3;

    /**
     * 错误级别
     */
    public static int errorLevel = 4;

    /**
     * 默认Tag
     */
    private static String defaultTag = "LogUtilDef";

    /**
     * 是否允许log工具打印cat
     */
    private static boolean enabled = false;

    /**
     * debug级别的消息
     * 
     * @param tag tag自定义
     * @param data 打印的信息
     */
    public static void debug(final String tag, final String data) {
        log(tag, data, debugLevel);
    }

    /**
     * debug级别的消息
     * 
     * @param data 打印的信息
     */
    public static void debugDefault(final String data) {
        log(defaultTag, data, debugLevel);
    }

    /**
     * info级别的消息
     * 
     * @param tag tag自定义
     * @param data 打印的信息
     */
    public static void info(final String tag, final String data) {
        log(tag, data, infoLevel);
    }

    /**
     * warn级别的消息
     * 
     * @param tag tag自定义
     * @param message message消息内容
     * @param t 异常
     */
    public static void warn(final String tag, final String message, final Throwable t) {
        logWithStack(tag, message, t, warnLevel);
    }

    /**
     * warn级别的异常信息
     * 
     * @param t 异常
     */
    public static void warnNoMessage(final Throwable t) {
        logWithStack(defaultTag, "", t, warnLevel);
    }

    /**
     * warn级别的异常信息
     * 
     * @param message message消息内容
     * @param t 异常
     */
    public static void warnThrowable(final String message, final Throwable t) {
        logWithStack(defaultTag, message, t, warnLevel);
    }

    /**
     * error级别的消息
     * 
     * @param tag tag自定义
     * @param message message消息内容
     * @param t 异常
     */
    public static void error(final String tag, final String message, final Throwable t) {
        logWithStack(tag, message, t, errorLevel);
    }

    /**
     * error级别的消息
     * 
     * @param tag tag自定义
     * @param message message消息内容
     */
    public static void logError(final String tag, final String message) {
        log(tag, message, errorLevel);
    }

    /**
     * 带异常栈打印
     * 
     * @param tag 标识
     * @param message 消息
     * @param t 异常信息
     * @param logLevel 级别
     */
    private static void logWithStack(final String tag, final String message, final Throwable t, final int logLevel) {
        // Every output path checks enabled first, so clearing it also stops the update log file.
        if (enabled) {
            // String.valueOf turns a null message into "null". A null throwable adds only the
            // newline.
            StringBuilder sb = new StringBuilder(String.valueOf(message));
            sb.append("\n").append(stackTraceOf(t));
            log(tag, sb.toString(), logLevel);
        }
    }

    /**
     * 打印消息
     * 
     * @param tag 标识
     * @param message 消息
     * @param logLevel 级别
     */
    private static void log(final String tag, final String message, final int logLevel) {
        if (enabled) {
            final String msg = (message == null ? "null" : message);
            // Levels are matched by exact value. The level fields are public and mutable, so if
            // two become equal the earlier branch wins. Unknown levels log as debug.
            if (debugLevel == logLevel) {
                Log.d(tag, msg);
            } else if (infoLevel == logLevel) {
                Log.i(tag, msg);
            } else if (warnLevel == logLevel) {
                Log.w(tag, msg);
            } else if (errorLevel == logLevel) {
                Log.e(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * 获取错误栈信息
     * 
     * @param t 异常
     * @return 返回栈信息
     */
    private static String stackTraceOf(final Throwable t) {
        // A null throwable yields an empty string, not "null".
        String stacks = "";

        if (t != null) {
            final StringWriter stringWriter = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            stacks = stringWriter.toString();
        }
        return stacks;
    }

    /**
     * synchronized covers only starting the thread. Each call starts a new thread, and the file
     * append runs later on that thread.
     */
    public static synchronized void writeUpdateLog(int type) {
        if (LogUtil.enabled) {
            Thread loger = new Thread(new UpdateLogWriter(type));
            loger.start();
        }
    }

}
