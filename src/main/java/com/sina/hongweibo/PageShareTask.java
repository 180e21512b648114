/*
 * Posts a share in the background and reports the outcome on the main thread. Parameters arrive by
 * position: share type, title, text, URL and, for type 0 only, a Bitmap. For type 0 the bitmap is
 * first written as a PNG to the activity's qrCodeFile, and that file's path is attached. Any other
 * type sends an empty path. Success shows a toast; any failure goes to the activity's error
 * handling with the recorded error, which may be null.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class PageShareTask extends AsyncTask<Object, Boolean, Boolean> {
    /**
     * Set by the background step and read in handleResult. It stays null when the failure came
     * from a missing qrCodeFile or an unsuccessful send result.
     */
    private Throwable error;

    final PageActivity activity;

    PageShareTask(PageActivity host) {
        super();
        activity = host;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return shareInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }


// 分享标识：0 附带图片，1 不附带图片
    protected Boolean shareInBackground(Object... params) {
        // params[0] is parsed from its string form, so both the String "0" and the Integer 0 work.
        // A non-numeric value throws NumberFormatException.
        final int shareType = Integer.parseInt(params[0].toString());
        final String title = params[1].toString();
        final String text = params[2].toString();

        String path = "";
        // Defaults for sharing without an image: an empty path and type "1". The image branch
        // replaces them with the file path and null.
        String type = "1";

        final String url = params[3].toString();

        if (shareType == 0) {
            Bitmap img = (Bitmap) params[4];

            // With no target file the share fails at once, and error stays null.
            if (activity.qrCodeFile == null) {
                return false;
            }
            OutputStream os = null;
            try {
                os = new FileOutputStream(activity.qrCodeFile);
                // For PNG, which is lossless, the quality value 100 is ignored.
                img.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (FileNotFoundException ex) {
                AppUtils.logException(ex);
                error = ex;
            } finally {
                if (os != null)
                    try {
                        os.close();
                    } catch (IOException ex) {
                        error = ex;
                        AppUtils.logException(ex);
                    }
            }

            // A failure to open or to close the file stops the share before anything is sent.
            if (error != null) {
                return false;
            }
            if (activity.qrCodeFile == null) {
                return false;
            }

            path = activity.qrCodeFile.getAbsolutePath();
            type = null;
        }

        try {
            WeiboSendResult result =
                    NetEngineFactory.getInstance(activity.getApplicationContext()).sendMblog(AppState.currentConfig, url, 0.0,
                            0.0, path, "", "", "", "", false, false, title, text,
                            type, "", "", null, null);

            // A null result, or one not marked successful, counts as failure without setting
            // error.
            return result != null && result.isSuccess();

        } catch (NetworkException ex) {
            AppUtils.logException(ex);
            error = ex;
        } catch (NetworkException2 ex) {
            AppUtils.logException(ex);
            error = ex;
        } catch (ServerException ex) {
            AppUtils.logException(ex);
            error = ex;
        }

        return false;

    }


    protected void handleResult(Boolean result) {
        // Unboxing here cannot fail, because shareInBackground only returns true or false, never
        // null.
        if (result) {
            ToastHelper.showToast(activity.getApplicationContext(), R.string.share_success, Toast.LENGTH_SHORT);
        } else {
            activity.handleError(error, activity);
        }
    }

}
