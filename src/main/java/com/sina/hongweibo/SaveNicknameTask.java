/*
 * Saves a nickname and gender for FillInfoActivity in the background. Before it starts, it locks
 * editing and shows a saving dialog whose back key cancels this task through CancelKeyListener.
 * When done, it unlocks editing and closes the dialog. It then reports the error, or returns the
 * nickname to the caller with RESULT_OK and finishes, or shows a cancel toast.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

class SaveNicknameTask extends AsyncTask<Object, Void, Boolean> {
    final FillInfoActivity activity;
    Throwable error;

    SaveNicknameTask(FillInfoActivity outer) {
        super();
        activity = outer;
    }

    @Override
    protected void onPreExecute() {
        activity.editable = false;
        activity.dialog = AppUtils.showWaitDialog(R.string.saving,
                activity,
                1);
        activity.dialog.show();
        // The listener is attached after show() and cancels activity.loadTask, which
        // SubmitClickListener sets to this task.
        activity.dialog.setOnKeyListener(new CancelKeyListener(this));
    }

    @Override
    protected Boolean doInBackground(Object... nickname) {
        return saveNickname(nickname);
    }

    /**
     * Expects a String nickname followed by an Integer gender; any other order or type throws
     * ClassCastException. The user's nick is changed locally before the request, so it stays
     * changed even when the call fails.
     */
    protected Boolean saveNickname(Object... nickname) {
        String name = (String) nickname[0];
        int gender = (Integer) nickname[1];
        try {
            activity.user.nick = name;

            NetEngineFactory.getInstance().updateUserInfo(activity.user,
                    gender, name, null, null, 1);
            // True once updateUserInfo returns without one of the three exceptions; each of those
            // returns false with error set.
            return true;
        }
        catch (NetworkException e) {
            error = e;
        }
        catch (RequestException e) {
            error = e;
        }
        catch (ServerException e) {
            error = e;
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    protected void reportProgress(Void... values) {
    }

    @Override
    protected void onCancelled() {
        // Only editing is re-enabled; the dialog is cancelled by CancelKeyListener itself.
        activity.editable = true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleSaveResult(result);
    }

    protected void handleSaveResult(Boolean result) {
        activity.editable = true;
        activity.dialog.dismiss();
        // A stored exception takes precedence over the Boolean result.
        if (error != null) {
            activity.handleError(error, activity);
        }
        else if (result) {
            Intent toReturn = new Intent();
            // The nickname is read again from the input field rather than taken from the value
            // sent to the server.
            toReturn.putExtra("NICKNAME", activity.inputField.getText().toString());
            toReturn.putExtra("fillinfo", true);
            activity.setResult(Activity.RESULT_OK,
                    toReturn);
            activity.finish();
        }
        else {
            // 显示取消状态
            ToastHelper.showToast(activity,
                    R.string.saving_cancel,
                    Toast.LENGTH_SHORT);
        }
    }

    
    
    
}
