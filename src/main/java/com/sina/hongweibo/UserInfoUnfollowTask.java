/*
 * Calls BusinessFacade.likeComment with the displayed user's uid in the background and updates
 * UserInfoActivity2 with the outcome. A delayed processing message is shown before the request and
 * cancelled after it or on cancellation. A true result clears the follow flag on activity.user and
 * reapplies the user state. Otherwise a caught exception goes to handleError, and a plain false
 * shows the update_failed toast.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;

class UserInfoUnfollowTask extends AsyncTask<Void, Void, Boolean> {
    final UserInfoActivity2 activity;
    Throwable failure;

    UserInfoUnfollowTask(UserInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            return BusinessFacade.getInstance(activity.getApplication()).likeComment(
                    activity.getApplication(), activity.accountInfo, activity.user.uid);
        } catch (NetworkException2 e) {
            failure = e;
        } catch (NetworkException e) {
            failure = e;
        } catch (ServerException e) {
            failure = e;
        }
        // False is returned both for a refusal and after an exception; only a non-null failure
        // tells the two apart.
        return false;
    }

    @Override
    protected void onPreExecute() {
        activity.showDelayedMessage(R.string.processing);
    }

    @Override
    protected void onCancelled() {
        activity.cancelToast();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onUnfollowResult(result);
    }

    protected void onUnfollowResult(Boolean result) {
        activity.cancelToast();
        if (result != null && result.booleanValue()) {
            StatusMapper.clearFollowFlag(activity.user);
            activity.applyUserState(activity.user);
        } else {
            if (failure != null) {
                activity.handleError(failure, activity);
            } else {
                ToastHelper.showToast(activity, R.string.update_failed, Toast.LENGTH_SHORT);
            }
        }
    }
}
