/*
 * Sends the facade's addFanUser request in the background with the owner's pendingData and mark,
 * then applies the result to the header view. owner.userDataPending is false from onPreExecute
 * until the task is cancelled or returns. Once the result arrives, pendingData is cleared and
 * owner.dialog is dismissed whatever the outcome. Success sets the pinned flag, refreshes the
 * relation button, stores a UserEntry for the user and broadcasts the attention action with type
 * 1.
 */
package com.sina.hongweibo.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;

class FollowUserTask extends AsyncTask<Void, Void, Boolean> {

    final UserInfoHeaderView owner;
    /**
     * Holds the exception caught in followInBackground; null after a normal return, even a false
     * one.
     */
    Throwable error;

    FollowUserTask(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return followInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onFollowResult(result);
    }

    protected Boolean followInBackground(Void... params) {
        Boolean result;
        try {
            result = BusinessFacade
                    .getInstance(owner.activity)
                    .addFanUser(owner.activity, owner.loginUser, owner.userInfo,
                            owner.pendingData, "", owner.mark);
        } catch (NetworkException e) {
            result = false;
            error = e;
        } catch (NetworkException2 e) {
            result = false;
            error = e;
        } catch (ServerException e) {
            result = false;
            error = e;
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        // Cancellation resets the flag and the loader but, unlike onFollowResult, leaves
        // pendingData and the dialog as they are.
        owner.userDataPending = true;
        owner.resetLoader();
    }

    protected void onFollowResult(Boolean result) {
        owner.userDataPending = true;
        // pendingData is dropped on every result, success or failure, so it is used by one request
        // only.
        owner.pendingData = null;
        if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
        owner.resetLoader();
        // A null result is handled like false here, before any unboxing can throw.
        if (result == null || !result) {
            if (error != null) {
                owner.handleError(error, owner.activity);
            } else {
                ToastHelper.showToast(owner.activity, R.string.load_failed, Toast.LENGTH_SHORT);
            }
        } else {
            StatusMapper.setPinnedFlag(owner.userInfo);
            owner.updateRelationButton();
            // Stores the followed user as a UserEntry through AppUtils before the broadcast is
            // sent.
            AppUtils.addUserEntry(owner.activity, new UserEntry(owner.userInfo));
            Intent intent = new Intent();
            intent.setAction("com.sina.hongweibo.intent.action.attention");
            intent.putExtra("EXTRA_UID", owner.userInfo.uid);
            intent.putExtra("EXTRA_TYPE", 1);
            owner.activity.sendBroadcast(intent);
        }
    }

    @Override
    protected void onPreExecute() {
        owner.userDataPending = false;
        owner.loadDefault();
    }

}
