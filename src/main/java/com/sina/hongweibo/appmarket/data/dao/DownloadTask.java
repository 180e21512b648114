/*
 * Downloads an app package on a background task into a temporary file, and renames it to the final
 * path only when the result code is 0. doInBackground reads the download URL from the database, or
 * asks the server for one through fetchNewUrl, then resumes from the temp file's length with an
 * HTTP Range request. Progress reaches the DownloadJob through publishProgress and
 * onProgressUpdate, and completion or cancellation reaches the DownloadListener. The shared
 * request field lets cancel abort whichever HTTP request is running, and a 404 is reported to the
 * server by reportNotFound before a new URL is fetched.
 */
package com.sina.hongweibo.appmarket.data.dao;

import android.content.Context;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.appmarket.data.AppInfo2;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.parser.VersionParser;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;
import com.sina.hongweibo.appmarket.util.PackageUtil;
import com.sina.hongweibo.appmarket.util.StorageUtils;
import com.sina.hongweibo.appmarket.util.UserStatistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class DownloadTask extends BackgroundTask<ParamMap, Object, JobResult> {
    private Context context;

    private DownloadJob info;

    /**
     * When false, an existing partial file is rewritten from zero instead of appended to.
     */
    private boolean resumeEnabled = true;

    /**
     * Expected total length in bytes; -1 means unknown, which turns off the already-complete
     * check.
     */
    private long fileSize = -1;

    private long downloadedSize = 0;

    private DownloadListener listener;

    /**
     * Volatile so that cancel, called from another thread, sees the request that doInBackground or
     * fetchNewUrl has just created.
     */
    private volatile HttpGet request = null;

    /**
     * Time of the last progress publish, used to throttle updates to about one per second.
     */
    private long lastProgressTime = 0;

    private String downloadUrl;

    private String filePath;

    private String tempFilePath;

    /**
     * Starts at code -1, so any path that never sets code 0 reports failure and skips the rename.
     */
    private JobResult result = new JobResult(-1, this, null);

    public DownloadTask(DownloadJob info, Context context) {
        this.context = context;
        this.info = info;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadJob getInfo() {
        return info;
    }

    /**
     * The varargs are ignored; the fields written by the download loop are read directly instead.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        info.updateProgress(downloadedSize, fileSize);
    }

    @Override
    protected void onPostExecute(JobResult result) {
        super.onPostExecute(result);
        // Only a successful run promotes the .tmp file to the final APK path; failed or partial
        // downloads stay as .tmp for a later resume.
        if (result != null && result.code == 0) {
            File tmpFile = new File(tempFilePath);
            File file = new File(filePath);
            tmpFile.renameTo(file);
        }
        if (this.listener != null) {
            this.listener.onTaskFinished(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.listener != null) {
            this.listener.onTaskCancelled(this.info);
        }
    }

    protected JobResult doInBackground(ParamMap... param) {
        // The do/while(false) block lets each failure use break to fall through to the single
        // return at the end.
        do {
            if (isCancelled()) {
                break;
            }

            AppDownloadInfoDBManager mgr = new AppDownloadInfoDBManager(
                    this.context);

            downloadUrl = mgr.findDownloadUrl(info.getInfo().getAppId());
            LogUtil.debug("DownloadTask", "get download url from db and value:" + downloadUrl);

            // A missing or empty URL in the database triggers a server lookup, which sets
            // downloadUrl as a side effect.
            if (downloadUrl == null || downloadUrl.equals("")) {
                fetchNewUrl(mgr);
            }

            if (downloadUrl == null || downloadUrl.equals("")) {
                break;
            }

            filePath = PackageUtil.buildApkPath(context, info.getInfo().getName(),
                    downloadUrl);
            tempFilePath = getTempPath(filePath);

            info.getInfo().setDownloadUrl(downloadUrl);
            info.getInfo().setFilePath(PackageUtil.buildApkPath(context, info.getInfo().getName(), downloadUrl));

            if (info.getInfo().getSize() > 0) {
                // The stored size is scaled by 1024 to compare with byte counts, e.g. 300 becomes
                // 307200; the server's Content-Length later overrides it.
                fileSize = info.getInfo().getSize() * 1024;
            } else {
                fileSize = -1;
            }

            File temp = new File(tempFilePath);
            // The length of an existing temp file becomes the resume offset sent in the Range
            // header.
            if (temp.exists()) {
                downloadedSize = temp.length();
                this.info.getInfo().setDownloadedSize(downloadedSize);
            } else {
                try {
                    temp.createNewFile();
                } catch (IOException e) {
                    LogUtil.warnThrowable("DownloadTask", e);
                }
            }

            InputStream istream = null;
            FileOutputStream ostream = null;
            boolean result = true;
            HttpClient client = null;
            try {
                LogUtil.debug("DownloadTask", "begin download");
                client = NetworkUtils.createHttpClient(this.context);
                HttpResponse httpResp;
                String tmp1 = downloadUrl;
                long tmp2 = downloadedSize;
                request = new HttpGet(tmp1);
                // Asks for everything from the current offset on, e.g. "bytes=4000-" when 4000
                // bytes are already on disk.
                request.addHeader("Range", "bytes=" + tmp2 + "-");
                try {
                    httpResp = client.execute(request);
                } catch (NullPointerException e) {
                    // retry once when the client fails with a NullPointerException
                    httpResp = client.execute(request);
                }
                switch (httpResp.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                    case HttpStatus.SC_PARTIAL_CONTENT:
                        String contentType = httpResp.getEntity().getContentType()
                                .getValue();
                        // An HTML body or missing content type is treated as not a package, so the
                        // failing result is returned without touching the file.
                        if (contentType == null
                                || contentType.equals("text/html")) {
                            return this.result;
                        }

                        // A plain 200 means the server ignored the Range header and sends the
                        // whole file, so the offset restarts at zero.
                        if (httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
                            downloadedSize = 0;
                        }

                        if (httpResp.getEntity().getContentLength() != -1) {
                            // Content-Length is only the remaining part, so the total adds what is
                            // already on disk: 6000 remaining plus 4000 stored gives 10000.
                            fileSize = httpResp.getEntity().getContentLength() + downloadedSize;
                        }
                        this.info.getInfo().setFileSize(fileSize);
                        // 给数据库更新文件大小
                        mgr.update(this.info.getInfo());

                        // This break leaves the switch with result.code unchanged, and the finally
                        // block still runs.
                        if (fileSize != -1 && downloadedSize >= fileSize) {
                        /*
                         * The entire file is already downloaded.
                         */
                            break;
                        }

                        istream = httpResp.getEntity().getContent();
                        byte[] buffer = new byte[8192];
                        Arrays.fill(buffer, (byte) 0);
                        int readBytes = 0;

                        // Append mode keeps the bytes already downloaded; otherwise the temp file
                        // is truncated and counting restarts from zero.
                        if (downloadedSize > 0 && resumeEnabled) {
                            ostream = new FileOutputStream(tempFilePath, true);
                        } else {
                            ostream = new FileOutputStream(tempFilePath, false);
                            downloadedSize = 0;
                        }

                        while (true) {
                            readBytes = istream.read(buffer, 0, buffer.length);
                            if (readBytes == -1 || isCancelled()) {
                                break;
                            }

                            // Writing continues while external storage is mounted, or while the
                            // temp path is not on the sdcard.
                            if (StorageUtils.isExternalMounted()
                                    || !tempFilePath.contains("sdcard")) {
                                ostream.write(buffer, 0, readBytes);
                                downloadedSize += readBytes;

                                // Publishing at most once a second limits UI updates during fast
                                // reads.
                                if (System.currentTimeMillis()
                                        - lastProgressTime > 1000) {
                                    lastProgressTime = System
                                            .currentTimeMillis();
                                    LogUtil.debug("DownloadTask", "mTempFileSize is" + downloadedSize + ";mFileSize is" + fileSize);
                                    this.publishProgress(downloadedSize,
                                            fileSize);
                                }
                            } else {
                            /*
                             * SD card was unmounted while downloading to SD
                             * card
                             */
                                result = false;
                                break;
                            }
                        }

                        // A cancellation or an unmounted card both leave code -1, so onPostExecute
                        // does not rename the partial file.
                        if (result && !isCancelled()) {
                            this.result.code = 0;
                        } else {
                            this.result.code = -1;
                        }
                        break;
                    case HttpStatus.SC_NOT_FOUND:
                        LogUtil.debug("DownloadTask", downloadUrl + " is not found fetch the new url");
                        reportNotFound(downloadUrl);
                        // The new URL is only stored through mgr.update; this run does not retry
                        // with it and still returns code -1.
                        fetchNewUrl(mgr);
                        break;
                    default:
                        // Unknown HTTP error. Do nothing.
                        break;
                }
            } catch (IOException e) {
                LogUtil.warnThrowable("DownloadTask", e);
            } catch (Exception e) {
                LogUtil.warnThrowable("DownloadTask", e);
            } finally {
                try {
                    if (istream != null) {
                        istream.close();
                    }
                    if (ostream != null) {
                        ostream.flush();
                        ostream.close();
                    }
                } catch (IOException e) {
                    LogUtil.debug("DownloadTask", e.toString());
                }

                // Each call builds its own client, so its connection manager is shut down here
                // whether or not the request succeeded.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        } while (false);

        return this.result;
    }

    private String getTempPath(String filePath2) {
        return filePath2 + ".tmp";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Reading the volatile field once keeps the null check and the abort on the same request
        // object, even if another thread replaces it in between.
        HttpGet current = request;
        if (current != null) {
            current.abort();
        }

        return super.cancel(mayInterruptIfRunning);
    }

    /**
     * Asks the server for a fresh URL for this app; on success it updates downloadUrl, the
     * DownloadJob's info and the database row, and records a statistics entry.
     */
    private void fetchNewUrl(AppDownloadInfoDBManager mgr) {
        HttpClient client = null;
        do {
            try {
                String tmp = String.format(
                        "http://api.appstore.example/sdk/downloadurl.php?gsid=%s&uid=%s&appID=%s&packageName=%s",
                        AppConfig.currentConfig.gsid, AppConfig.currentConfig.uid
                                , Integer.valueOf(this.info.getInfo().getAppId()), this.info.getInfo().getPackageName());

                client = NetworkUtils.createHttpClient(this.context);
                // Stored in the shared field so that cancel can abort this lookup too; it is
                // cleared in finally.
                request = new HttpGet(tmp);
                HttpResponse httpResp = client.execute(request);
                switch (httpResp.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                    case HttpStatus.SC_PARTIAL_CONTENT:
                        InputStream input = httpResp.getEntity()
                                .getContent();
                        if (input != null) {
                            VersionParser parser = new VersionParser();
                            final AppInfo2 info = (AppInfo2) parser.parse(input);
                            // A parsed app id of 1 is treated as success, and the icon-url field
                            // of the parsed object carries the new download URL.
                            if (info.getAppId() == 1) {
                                downloadUrl = info.getIconUrl();
                                this.info.getInfo().setDownloadUrl(downloadUrl);
                                this.info.getInfo().setFilePath(PackageUtil.buildApkPath(context, this.info.getInfo().getName(), downloadUrl));
                                mgr.update(this.info.getInfo());
                                LogUtil.debug("DownloadTask", "get new url from server and value:" + downloadUrl);
                                UserStatistics.getInstance(context).recordDownloadInfo(this.info.getInfo());
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (IOException e) {
                LogUtil.logError("DownloadTask", e.toString());
            } catch (Exception e) {
                LogUtil.logError("DownloadTask", e.toString());
            } finally {
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
                request = null;
            }
        } while (false);
    }

    /**
     * Sends the failing URL to the server as a GET with no listener, so nothing waits for its
     * result.
     */
    private void reportNotFound(String url) {
        RequestTask task = new RequestTask(context, null);
        task.setListener((ResultListener) null);
        String finalUrl = null;
        try {
            String encodeUrl = URLEncoder.encode(url, "utf-8");
            finalUrl = String.format(
                    "http://api.appstore.example/sdk/upload404.php?url=%s",
                    encodeUrl);
        } catch (UnsupportedEncodingException e) {
            finalUrl = String.format(
                    "http://api.appstore.example/sdk/upload404.php?url=%s",
                    url);
        }

        ParamMap param = new ParamMap();
        param.put("url", finalUrl);
        param.put("httpmethod", "GET");
        task.execute(param);
    }
}
