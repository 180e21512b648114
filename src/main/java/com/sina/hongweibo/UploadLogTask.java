/*
 * Uploads the log in the background when no upload has succeeded yet or when the stored version
 * name differs from the app's current one. This state lives in the UPLOAD_LOG shared preferences.
 * has_upload_log and version are written only after a successful upload, so a failed attempt is
 * retried on the next run.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class UploadLogTask extends AsyncTask<Void, Void, Void> {
  final WeiboApplication application;

  UploadLogTask(WeiboApplication app) {
    application = app;
  }

  protected Void uploadLogIfNeeded(Void[] TAGVOID) {
    SharedPreferences sp = application.getSharedPreferences("UPLOAD_LOG",
            Context.MODE_PRIVATE);
    boolean hasUploadLog = sp.getBoolean("has_upload_log", false);
    String oldVersion = sp.getString("version", "");

    boolean uploadSuccess = false;
    if ((!hasUploadLog)
            || (!oldVersion.equals(AppUtils
            .getVersionName(application.getApplicationContext())))) {

      // isNeedToday is true only before the first successful upload; a version change after an
      // earlier success sends false.
      boolean isNeedToday = !hasUploadLog;

      try {
        uploadSuccess = NetEngineFactory.getInstance(application).uploadLog(
                application, isNeedToday).isSuccess();
      } catch (ServerException e) {
        AppUtils.logException(e);
      } catch (NetworkException e) {
        AppUtils.logException(e);
      } catch (NetworkException2 e) {
        AppUtils.logException(e);
      }
      if (uploadSuccess) {
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean("has_upload_log", uploadSuccess);
        spEditor.putString("version", AppUtils
                .getVersionName(application.getApplicationContext()));
        // commit writes synchronously, which runs here on the background thread.
        spEditor.commit();
      }
    }
    return null;
  }

  protected Void doInBackground(Void[] arg0) {
    return uploadLogIfNeeded(arg0);
  }
}
