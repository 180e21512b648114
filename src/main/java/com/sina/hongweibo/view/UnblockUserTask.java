/*
 * The facade call runs in doInBackground, and the view updates run in onPreExecute and the result
 * step on the UI thread. Unlike the other header tasks, it shows loading through loadWithMode with
 * the user_blackd_label text instead of loadDefault. A failure passes the caught exception to the
 * owner's handleError, or shows a load_failed toast when none was caught.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;

/**
 * Sends the deleteReply request for the header's user. blackPending is false while the request
 * runs and becomes true again when it ends or is cancelled.
 */
class UnblockUserTask extends AsyncTask<Void, Void, Boolean> {

    final UserInfoHeaderView owner;
    /**
     * Non-null only when one of the three caught exceptions occurred; a false result without one
     * leads to the toast instead.
     */
    Throwable error;

    UnblockUserTask(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return unblockInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onUnblockResult(result);
    }

    protected Boolean unblockInBackground(Void... params) {
        Boolean result;
        try {
            result = BusinessFacade.getInstance(owner.activity).deleteReply(owner.activity,
                    owner.loginUser, owner.userInfo.uid);
        } catch (NetworkException2 e) {
            result = false;
            error = e;
        } catch (NetworkException e) {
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
        // Cancellation restores the flag and the loader but shows no message.
        owner.blackPending = true;
        owner.resetLoader();
    }

    protected void onUnblockResult(Boolean result) {
        owner.blackPending = true;
        owner.resetLoader();
        // A null result counts as failure. Success clears the hidden flag and sends no broadcast.
        if (result != null && result) {
            StatusMapper.clearHiddenFlag(owner.userInfo);
            owner.updateRelationButton();
        } else {
            if (error != null) {
                owner.handleError(error, owner.activity);
            } else {
                ToastHelper.showToast(owner.activity, R.string.load_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        owner.blackPending = false;
        owner.loadWithMode(R.string.user_blackd_label);
    }
}
