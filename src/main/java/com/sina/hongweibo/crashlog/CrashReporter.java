/*
 * Collects crash and network-error reports as JSON entries appended to one log file on the SD
 * card, and later sends that file to the server. init starts ConfigLoadTask, which fills config;
 * until config arrives every report call is dropped, and afterwards its flags decide which kinds
 * are kept. uploadIfAllowed starts DelayedUploadTask, which calls uploadLog after a wait. saveLog
 * and the cleanup in uploadLog lock the same object, so appends and the post-upload rewrite of the
 * file never interleave.
 */
package com.sina.hongweibo.crashlog;

import a_vcard.android.text.TextUtils;

import android.content.Context;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.exception.DataParseException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.FileIoUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

import sudroid.FileUtil;

/**
 * 日志报告，可上传Crash日志及网络错误日志
 *
 */
public class CrashReporter {
    private static CrashReporter instance;

    /**
     * Written from the ConfigLoadTask thread; stays null if the fetch failed, which keeps all
     * reporting off for this run.
     */
    LogConfig config = null;

    public static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    /**
     * 进行初始化，从服务器获取日志配置信息
     * @param context
     */
    public void init(Context context) {
        loadConfigAsync(context);
    }

    private void loadConfigAsync(Context context) {
        new Thread(new ConfigLoadTask(this, context)).start();
    }

    /**
     * Asks the network engine for the settings; any network, parse or server failure is swallowed
     * and yields null.
     */
    final LogConfig loadConfig(Context context) {
        LogConfig c = null;
        ContactsSession factory = NetEngineFactory.getInstance();
        try {
            c = factory.fetchLogConfig(context);
        } catch (NetworkException e) {
        } catch (DataParseException e) {
        } catch (ServerException e) {
        }
        return c;
    }

    /**
     * 本地日志存在且网络可用时，延迟上传日志
     * @param context
     */
    public void uploadIfAllowed(Context context) {
        // Only spawns the upload thread when a log file exists and a network is up; otherwise
        // nothing is scheduled and the file waits for a later call.
        if (canUpload(context)) {
            new Thread(new DelayedUploadTask(this, context)).start();
        }
    }

    private boolean canUpload(Context context) {
        return FileIoUtils.fileExists(getLogPath()) && NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Sends the whole file in one request and clears it only after the server reports success; on
     * failure or an empty file nothing changes and the file stays for the next attempt.
     */
    final void uploadLog(Context context) {
        String f = getLogPath();
        WeiboSendResult result = null;
        StringBuilder sb = new StringBuilder();
        String log = FileIoUtils.readFile(f);

        if (!TextUtils.isEmpty(log)) {
            // Entries are stored as JSON objects each followed by a comma, so bracketing them
            // makes one array-style body, e.g. a file holding {a},{b}, is sent as [{a},{b},].
            sb.append("[")
                    .append(log)
                    .append("]");

            ContactsSession factory = NetEngineFactory.getInstance();

            try {
                result = factory.sendCrashLog(context, sb.toString());
            } catch (NetworkException e) {
            } catch (DataParseException e) {
            } catch (ServerException e) {
            }

            if (result != null && result.isSuccess()) {
                // 上传成功后，删除文件
                synchronized (this) {
                    // Re-read under the same lock saveLog takes, because entries may have been
                    // appended while the request was in flight. Those newer entries are kept by
                    // deleting the file and writing back only the part past the uploaded text:
                    // uploaded A, and current A,B, leaves B, in the file. If the file no longer
                    // begins with the uploaded text, it is just deleted.
                    String current = FileIoUtils.readFile(f);
                    sudroid.FileUtil.deleteDependon(f);
                    if (current != null && current.length() > log.length() && current.startsWith(log)) {
                        FileIoUtils.writeFileIfSmaller(f, current.substring(log.length()), true, 512000L);
                    }
                }
            }
        }
    }

    private String getLogPath() {
        // Null when no SD card is mounted.
        return sudroid.android.FileUtil.hasSDCardMounted() ? AppUtils.getSdCardPath() + Constants.baseDir + "weibo_error.log" : null;
    }

    /**
     * 保存客户端Crash日志
     *
     * @param throwable
     */
    public void reportCrash(Context context, Throwable throwable) {
        // Needs config with bit 0x01 set; otherwise the crash is not recorded.
        if (config != null && config.isCrashLogEnabled()) {
            JSONObject json = buildErrorJson(context, "crash", throwable);
            saveLog(context, json);
        }
    }

    /**
     * 上报请求错误日志， 保存到本地
     *
     * @param throwable
     * @param request
     */
    public void reportRequestError(Context context, Throwable throwable, HttpUriRequest request) {
        // Network errors are recorded only with bit 0x08 set and a network currently available;
        // the request details are nested under "request".
        if (config != null && config.isNetLogEnabled() && NetworkUtils.isNetworkAvailable(context)) {
            JSONObject err = buildErrorJson(context, "neterror", throwable);
            JSONObject req = buildRequestJson(request);
            try {
                err.putOpt("request", req);
            } catch (JSONException e) {
            }
            saveLog(context, err);
        }
    }

    /**
     * 上报服务器错误信息， 保存到本地
     * @param throwable
     * @param response
     */
    public void reportResponseError(Context context, Throwable throwable, HttpResponse response) {
        if (config != null && config.isNetLogEnabled() && NetworkUtils.isNetworkAvailable(context)) {
            JSONObject err = buildErrorJson(context, "neterror", throwable);
            JSONObject res = buildResponseJson(response);
            try {
                err.putOpt("response", res);
            } catch (JSONException e) {
            }
            saveLog(context, err);
        }
    }

    /**
     * Synchronized so concurrent reports append whole entries, each terminated by the comma that
     * uploadLog relies on when it brackets the file; the write is passed a 512000-byte limit.
     */
    private synchronized void saveLog(Context context, JSONObject json) {
        StringBuilder sb = new StringBuilder();
        String logPath = getLogPath();

        sb.append(json.toString()).append(",");
        FileIoUtils.writeFileIfSmaller(logPath, sb.toString(), true, 512000L);
    }

    /**
     * Builds the fields every entry shares: type, stack trace text, current user id, a device
     * string from LogUtil and a formatted timestamp. A JSONException keeps whatever fields were
     * put before it.
     */
    private JSONObject buildErrorJson(Context context, String errorType, Throwable throwable) {
        String error = LogUtil.getStackTrace(throwable);
        JSONObject json = new JSONObject();

        try {
            json.put("type", errorType);
            json.put("content", error);
            // uid is the current config's uid.
            json.put("uid", AppConfig.currentConfig.uid);
            json.put("platform", LogUtil.getDeviceInfo(context));
            json.put("date", LogUtil.getCurrentTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private JSONObject buildRequestJson(HttpUriRequest request) {
        JSONObject json = new JSONObject();

        try {
            json.put("URL", request.getURI().toString());

            // Headers named Cookie or Authorization, in any letter case, are left out; others are
            // stored keyed by name, so a repeated header keeps only its last value.
            Header[] headers = request.getAllHeaders();
            if (headers != null) {
                for (Header h : headers) {
                    if ("Cookie".equalsIgnoreCase(h.getName()) || "Authorization".equalsIgnoreCase(h.getName())) {
                        continue;
                    }
                    json.put(h.getName(), h.getValue());
                }
            }
        } catch (JSONException e) {
        }
        return json;
    }

    private JSONObject buildResponseJson(HttpResponse response) {
        JSONObject json = new JSONObject();

        try {
            StatusLine status = response.getStatusLine();
            json.put("Response Code", status.getStatusCode());
            json.put("ReasonPhrase", status.getReasonPhrase());

            // Every response header is copied unfiltered next to the status code and reason
            // phrase.
            Header[] headers = response.getAllHeaders();
            if (headers != null) {
                for (Header h : headers) {
                    json.put(h.getName(), h.getValue());
                }
            }
        } catch (JSONException e) {
        }

        return json;
    }
}
