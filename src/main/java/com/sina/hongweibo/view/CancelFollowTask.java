/*
 * Runs the facade's reportComment call for the header's user in the background and applies the
 * result to the owning header view. owner.followPending is cleared in onPreExecute. It is set back
 * to true, with the loader reset, both when the task is cancelled and when a result arrives.
 * Success clears the user's pinned flag, refreshes the relation button and broadcasts the
 * attention action with type 0. Failure reports the captured error through the owner or, with no
 * exception, shows the cancel_failed toast.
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
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;

public class CancelFollowTask extends AsyncTask<Void, Void, Boolean> {

    final UserInfoHeaderView owner;
    /**
     * Set only in cancelInBackground's catch blocks, so a non-null value means the failure came
     * from an exception rather than a false result.
     */
    Throwable error;

    public CancelFollowTask(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return cancelInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onCancelResult(result);
    }

    protected Boolean cancelInBackground(Void... params) {
        Boolean result;
        try {
            result = BusinessFacade.getInstance(owner.activity).reportComment(owner.activity,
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
        owner.followPending = true;
        owner.resetLoader();
    }

    protected void onCancelResult(Boolean result) {
        owner.followPending = true;
        owner.resetLoader();
        // Null and false both count as failure; checking for null first avoids an unboxing
        // exception.
        if (result != null && result) {
            StatusMapper.clearPinnedFlag(owner.userInfo);
            owner.updateRelationButton();
            Intent intent = new Intent();
            intent.setAction("com.sina.hongweibo.intent.action.attention");
            intent.putExtra("EXTRA_UID", owner.userInfo.uid);
            intent.putExtra("EXTRA_TYPE", 0);
            owner.activity.sendBroadcast(intent);
        } else {
            if (error != null) {
                owner.handleError(error, owner.activity);
            } else {
                ToastHelper.showToast(owner.activity, R.string.cancel_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        owner.followPending = false;
        owner.loadDefault();
    }

}
