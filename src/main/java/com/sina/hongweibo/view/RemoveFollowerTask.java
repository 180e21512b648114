/*
 * Runs the facade's addToBlacklist call for the header's user in the background and applies the
 * result to the owning header view. owner.morePending is cleared in onPreExecute. It is set back
 * to true, with the loader reset, both on cancellation and when a result arrives. Success sets the
 * user's hidden flag, refreshes the relation button and broadcasts the attention action with type
 * 3. Failure passes the caught exception to the owner, or shows a load_failed toast when there is
 * none.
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

class RemoveFollowerTask extends AsyncTask<Void, Void, Boolean> {

    final UserInfoHeaderView owner;
    /**
     * Set only by the catch blocks in removeInBackground and read in onRemoveResult to pick the
     * error path.
     */
    Throwable error;

    RemoveFollowerTask(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return removeInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRemoveResult(result);
    }

    protected Boolean removeInBackground(Void... params) {
        Boolean result;
        try {
            // Any of the three caught exception kinds ends as a false result with the exception
            // kept in error.
            result = BusinessFacade.getInstance(owner.activity).addToBlacklist(owner.activity,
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
        owner.morePending = true;
        owner.resetLoader();
    }

    protected void onRemoveResult(Boolean result) {
        owner.morePending = true;
        owner.resetLoader();
        // A null Boolean is treated as failure rather than unboxed.
        if (result != null && result) {
            StatusMapper.setHiddenFlag(owner.userInfo);
            owner.updateRelationButton();
            Intent intent = new Intent();
            intent.setAction("com.sina.hongweibo.intent.action.attention");
            intent.putExtra("EXTRA_UID", owner.userInfo.uid);
            intent.putExtra("EXTRA_TYPE", 3);
            owner.activity.sendBroadcast(intent);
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
        owner.morePending = false;
        owner.loadDefault();
    }

}
