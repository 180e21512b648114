/*
 * Appends one timestamped line, chosen by the log type given at construction, to updatelog.txt
 * under StorageUtils.appRootDir. LogUtil.writeUpdateLog runs it on a new thread, so the file write
 * stays off the caller's thread.
 */
package com.sina.hongweibo.appmarket.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

final class UpdateLogWriter implements Runnable {
    final int logType;

    UpdateLogWriter(int type) {
        logType = type;
    }

    @Override
    public void run() {
        Calendar cli = Calendar.getInstance();
        Date nowadays = cli.getTime();
        // The path is built from StorageUtils.appRootDir, which must be set before this runs.
        String fileName = StorageUtils.appRootDir + "/updatelog.txt";
        File logFile = new File(fileName);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            // The file is opened in append mode, so each run adds a line at the end instead of
            // overwriting the file.
            FileOutputStream fos = new FileOutputStream(logFile, true);
            String dataForLog = null;
            switch (this.logType) {

            case 0:
                // Each line starts with the current time in the default locale's format and ends
                // with CRLF.
                dataForLog = nowadays.toLocaleString() + ": 8小时更新启动\r\n";
                break;
            case 1:
                dataForLog = nowadays.toLocaleString() + ": 8小时推送启动\r\n";
                break;
            case 2:
                dataForLog = nowadays.toLocaleString() + ": 2小时更新启动\r\n";
                break;
            case 10:
                dataForLog = nowadays.toLocaleString() + ": 更新成功\r\n";
                break;
            case 11:
                dataForLog = nowadays.toLocaleString() + ": 8小时推送成功\r\n";
                break;
            case 12:
                dataForLog = nowadays.toLocaleString() + ": 8小时推送失败，服务器把推送关闭了?\r\n";
                break;
            case 13:
                dataForLog = nowadays.toLocaleString() + ": 更新失败，没有更新内容\r\n";
                break;
            case 20:
                dataForLog = nowadays.toLocaleString() + ": 今天已经更新过了\r\n";
                break;
            case 21:
                dataForLog = nowadays.toLocaleString() + ": 距离上次更新还未超过两小时\r\n";
                break;
            case 200:
                dataForLog = nowadays.toLocaleString() + ": 网络异常\r\n";
                break;
            case 31:
                dataForLog = nowadays.toLocaleString() + ":8小时定时器启动\r\n";
                break;
            case 32:
                dataForLog = nowadays.toLocaleString() + ":系统发送的网络变化启动\r\n";
                break;
            case 100:
                dataForLog = nowadays.toLocaleString()
                        + ": init调用------------------------------------init调用\r\n";
                break;

            // A type not listed above still writes a line that includes the number, so unexpected
            // values remain visible in the log.
            default:
                dataForLog = nowadays.toLocaleString() + ":我去，你妹！case不包含這個INT(" + this.logType
                        + ")值！\r\n";
                break;
            }
            try {
                // getBytes uses the platform default charset, and the finally block closes the
                // stream even if the write fails.
                fos.write(dataForLog.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            // Any failure, including file creation or write errors, is only printed and never
            // reaches the caller of writeUpdateLog.
            e.printStackTrace();
        }
    }
}
