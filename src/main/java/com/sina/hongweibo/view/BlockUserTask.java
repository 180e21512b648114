/*
 * Runs the facade's deleteReply call for the header's user in doInBackground and applies the
 * outcome to the owning header view on the UI thread. onPreExecute clears owner.remarkPending and
 * shows the default loader. Cancellation and the result step both set the flag back to true and
 * reset the loader. On success the user's hidden flag is cleared, the relation button refreshed
 * and an attention broadcast sent. On failure the captured error goes to the owner, or a
 * load_failed toast appears when no exception was caught.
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

class BlockUserTask extends AsyncTask<Void, Void, Boolean> {

    final UserInfoHeaderView owner;
    /**
     * Written by the background call when it catches an exception and read in onBlockResult, where
     * it decides between the owner's error handling and the plain toast.
     */
    Throwable error;

    BlockUserTask(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return blockInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onBlockResult(result);
    }

    protected Boolean blockInBackground(Void... params) {
        Boolean result;
        try {
            // Each of the three caught exception kinds turns into a false result with the
            // exception kept in error.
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
        owner.remarkPending = true;
        owner.resetLoader();
    }

    protected void onBlockResult(Boolean result) {
        owner.remarkPending = true;
        owner.resetLoader();
        // A null Boolean from the facade is treated as failure instead of being unboxed, which
        // would throw.
        if (result != null && result) {
            StatusMapper.clearHiddenFlag(owner.userInfo);
            owner.updateRelationButton();
            Intent intent = new Intent();
            intent.setAction("com.sina.hongweibo.intent.action.attention");
            intent.putExtra("EXTRA_UID", owner.userInfo.uid);
            // Receivers get the uid and a type code: this task sends 4, while the other header
            // tasks send 0, 1 and 3.
            intent.putExtra("EXTRA_TYPE", 4);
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
        owner.remarkPending = false;
        owner.loadDefault();

    }
}
