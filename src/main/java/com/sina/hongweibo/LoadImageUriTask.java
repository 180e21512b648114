/*
 * Resolves the Uri of an image for ImageViewer in the background and shows it when done. The
 * background step either uses a local path directly, reuses a cached file, or downloads through
 * viewer.startDownload. Its Uri, or null on failure, drives showLoadedImage. onPreExecute disables
 * save and share and shows the progress layout; showLoadedImage enables them again and shows the
 * toolbar.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.im.MssResult;
import com.sina.hongweibo.im.Uploader;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import java.io.File;

import sudroid.FileUtil;

class LoadImageUriTask extends AsyncTask<Void, Void, Uri> {
    final ImageViewer viewer;
    final boolean isGif;
    final String originalUrl;
    final Intent intent;
    final String fileId;

    LoadImageUriTask(ImageViewer viewer, boolean isGif, String originalUrl, Intent intent, String fileId) {
        super();
        this.viewer = viewer;
        this.isGif = isGif;
        this.originalUrl = originalUrl;
        this.intent = intent;
        this.fileId = fileId;
    }

    @Override
    protected Uri doInBackground(Void... arg0) {
        return loadImage(arg0);
    }

    @Override
    protected void onPostExecute(Uri fileUri) {
        showLoadedImage(fileUri);
    }

    /**
     * 实际获取下载或者缓存图片Uri地址。
     *
     * @param args 无效参数。
     * @return 图片缓存路径
     */
    protected Uri loadImage(Void... args) {
        Uri uri = null;
        // In original-picture mode the shared engine's image mode is set before any download.
        if (AppUtils.isOriginalPicMode(this.viewer)) {
            NetEngineFactory.getInstance(this.viewer.getApplication()).setImageMode("orginal");
        }

        String remoteUrl;
        String serverPath;

        try {
            // When isGif is false the original URL is downloaded directly with no server path;
            // only the isGif branch uses local paths, the file cache and fileId.
            if (!this.isGif) {
                remoteUrl = this.originalUrl;
                serverPath = null;
            } else {
                if (this.intent.getBooleanExtra("key local", false)) {
                    if (!this.originalUrl.startsWith("content")
                            && !this.originalUrl.startsWith("file")) {
                        uri = Uri.parse("file://" + this.originalUrl);
                    } else {
                        uri = Uri.parse(this.originalUrl);
                    }
                    return uri;
                }
                String localPathRoot = AppUtils.getImageCachePath(this.viewer) + this.fileId;

                FileUtil.makesureFileExist(localPathRoot);

                // With key gif the cache name gains .gif and the viewer is marked as gif, e.g.
                // cache path plus 123 becomes cache path plus 123.gif.
                if (this.intent.getBooleanExtra("key gif", false)) {
                    localPathRoot += ".gif";
                    this.viewer.isGif = true;
                }
                // 本地已有缓存文件时直接使用
                final File file = new File(localPathRoot);
                // A zero-length file counts as missing, so the download below runs.
                if (file.exists() && file.length() > 0) {
                    uri = Uri.parse("file://" + localPathRoot);
                    this.viewer.fileUri = uri;
                    return uri;
                }

                // Reloads the account from the cache dir and sets its token before asking for the
                // file's server path; a null result leaves serverPath null.
                AppConfig.currentConfig = AppUtils.loadAccount(this.viewer.getCacheDir().getAbsolutePath());
                NetEngineFactory.getInstance().setAccessToken(this.viewer, AppConfig.currentConfig.getAccessToken());
                MssResult result = NetEngineFactory.getInstance().fetchMssResult(AppConfig.currentConfig, this.fileId);
                serverPath = result != null ? result.getServerPath() : null;
                // The download URL carries the upload source, the file id and the access token as
                // query parameters.
                remoteUrl = "http://upload.api.weibo.com/2/mss/msget?source=" + Uploader.source;
                remoteUrl += "&fid=" + this.fileId;
                remoteUrl += "&access_token=" + AppConfig.currentConfig.getAccessToken();
            }
        } catch (Exception e) {
            // Any failure here returns uri as it stands, which is still null when a step throws,
            // so the UI step reports failure.
            AppUtils.logException(e);
            e.printStackTrace();
            return uri;
        }

        // An empty download result leaves uri null.
        if (!TextUtils.isEmpty(remoteUrl)) {
            String filePath = this.viewer.startDownload(remoteUrl, false, this.fileId, serverPath);
            if (!TextUtils.isEmpty(filePath)) {
                uri = Uri.parse("file://" + filePath);
                this.viewer.fileUri = uri;
            }
        }

        return uri;
    }

    /**
     * @see #loadImage(Void...)
     */
    protected void showLoadedImage(Uri fileUri) {
        super.onPostExecute(fileUri);
        this.viewer.controlLayout.setVisibility(View.GONE);

        // Null means failure: a short toast, then the viewer finishes.
        if (fileUri == null) {
            ToastHelper.showToast(this.viewer, R.string.hongliu_image_viewer_failed,
                    Toast.LENGTH_SHORT);
            this.viewer.finish();
        } else {
            // Gif Uris go to loadLocalImage; all others show splitImageView and go to loadImage.
            if (AppUtils.isGifUri(fileUri.toString())) {
                this.viewer.loadLocalImage(fileUri);
                this.viewer.saveButton.setClickable(true);
                this.viewer.shareButton.setClickable(true);
            } else {
                this.viewer.splitImageView.setVisibility(View.VISIBLE);
                this.viewer.loadImage(fileUri);

                this.viewer.saveButton.setClickable(true);
                this.viewer.shareButton.setClickable(true);
            }
        }
        // Runs in both cases, so the toolbar shows and its hide timer starts even after finish().
        this.viewer.actionHandler.setToolbarVisibility(View.VISIBLE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.viewer.splitImageView.setVisibility(View.GONE);
        this.viewer.gifView.setVisibility(View.GONE);
        this.viewer.controlLayout.setVisibility(View.VISIBLE);
        this.viewer.splitImageView.setVisibility(View.VISIBLE);
        // Save and share stay disabled until showLoadedImage receives a non-null Uri.
        this.viewer.saveButton.setClickable(false);
        this.viewer.shareButton.setClickable(false);
    }
}
