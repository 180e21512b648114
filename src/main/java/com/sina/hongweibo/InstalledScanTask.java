/*
 * Fetches the current user's info through the network engine, then carries out a skin action that
 * a SkinListActivity left pending. The worker step clears the activity's scanEnabled flag and
 * stores the fetched info in pendingRequest. The result step sets the flag back, and so does
 * cancellation. The action is chosen from pendingAction, pendingSkin and pendingFileName, which
 * the activity must fill in before the task runs.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;

class InstalledScanTask extends AsyncTask {
    Throwable error;
    final SkinListActivity activity;

    InstalledScanTask(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Runs on the worker thread. Any of the three caught network or server exceptions is kept in
     * error and yields null, and a null result makes applyResult skip every pending action.
     */
    protected UserInfo loadSkin(Object... params) {
        this.activity.scanEnabled = false;
        try {
            this.activity.pendingRequest = NetEngineFactory.getInstance(this.activity.getApplication()).fetchUserInfo(AppState.currentConfig, AppState.currentConfig.uid, null);
            return this.activity.pendingRequest;
        } catch (NetworkException2 e) {
            this.error = e;
            return null;
        } catch (NetworkException e2) {
            this.error = e2;
            return null;
        } catch (ServerException e3) {
            this.error = e3;
            return null;
        }
    }

    @Override
    protected void onCancelled() {
        this.activity.scanEnabled = true;
    }

    protected void applyResult(UserInfo result) {
        this.activity.scanEnabled = true;
        if (result != null) {
            // Only a non-negative pendingAction is dispatched.
            if (this.activity.pendingAction < 0) {
                return;
            }
            // pendingAction 0 starts the download service, 1 applies the skin with a dialog and
            // marks it current, and 2 hands the stored file name to handleSkinFile. All three
            // reuse the user info just fetched.
            if (this.activity.pendingSkin != null) {
                if (this.activity.pendingAction == 0) {
                    this.activity.startDownloadService(this.activity.pendingRequest, this.activity.pendingSkin);
                } else if (this.activity.pendingAction == 1) {
                    this.activity.applySkinWithDialog(this.activity.pendingRequest, this.activity.pendingSkin);
                    this.activity.markCurrentSkin();
                } else if (this.activity.pendingAction == 2) {
                    this.activity.handleSkinFile(this.activity.pendingFileName, this.activity.pendingRequest, this.activity.pendingSkin);
                }
                // The reset happens only inside the pendingSkin check, so with a null skin or a
                // null result the pending action stays set for a later run.
                this.activity.pendingAction = -1;
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadSkin(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((UserInfo) result);
    }
}
