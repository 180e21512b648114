/*
 * Saves the filtered picture in the background, then sets a result for the caller and finishes the
 * activity. On success, the result Intent carries the selected filter id, rotation angle, source
 * URI and saved path under fixed keys. On failure, result code 1 is set, and a toast is shown if
 * no SD card is available. onPreExecute shows progress, and both completion paths clear the
 * activity's task reference.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

class PicFilterSaveTask extends AsyncTask<Void, Void, Boolean> {

    final PicFilterActivity activity;

    PicFilterSaveTask(PicFilterActivity host) {
        activity = host;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveInBackground(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgress(false);
    }

    protected Boolean saveInBackground(Void... params) {
        boolean success = false;
        // A task cancelled before it starts returns false here, and onCancelled runs instead of
        // onSaveResult.
        if (isCancelled())
            return false;
        // An unmodified picture still calls saveResult but ignores what it returns, so that path
        // always reports success.
        if (activity.isModified()) {
            success = activity.saveResult();
        } else {
            activity.saveResult();
            success = true;
        }
        return success;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.task = null;
        activity.dismissProgress();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaveResult(result);
    }

    protected void onSaveResult(Boolean result) {
        super.onPostExecute(result);
        activity.task = null;
        if (result) {
            Intent data = new Intent();
            data.putExtra("default_button_id", activity.defaultButtonId)
                    .putExtra("rotate_angle", activity.rotateAngle)
                    .putExtra("orgin_picture_uri", activity.originUri)
                    .putExtra("result_picture_path", activity.resultPath);
            // The result code is 2 on success and 1 on failure.
            activity.setResult(2, data);
        } else {
            if (!AppUtils.isSdcardAvailable()) {
                ToastHelper.showToast(activity.getApplication(), R.string.sdcard_unavailable, Toast.LENGTH_SHORT);
            }
            activity.setResult(1);
        }
        activity.finish();
        activity.dismissProgress();
    }
}
