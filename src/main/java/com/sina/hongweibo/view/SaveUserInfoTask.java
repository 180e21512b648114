/*
 * Saves the header's user as a contact through ContactHelper in doInBackground, then toasts
 * new_contact_saved or new_contact_failed in onPostExecute. Any exception from the save is
 * swallowed and shows up only as a false result.
 */
package com.sina.hongweibo.view;

import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.utils.ContactHelper;
import com.sina.hongweibo.util.ToastHelper;

class SaveUserInfoTask extends BackgroundTask<Void, Void, Boolean> {

    final UserInfoHeaderView owner;

    SaveUserInfoTask(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return doSave(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showSaveResult(result);
    }

    protected Boolean doSave(Void... params) {
        boolean result = false;
        try {
            ContactHelper.saveContact(owner.activity, owner.userInfo);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    protected void showSaveResult(Boolean result) {
        // result is never null here, because doSave returns a boxed primitive boolean.
        if (result) {
            ToastHelper.showToast(owner.getContext(), R.string.new_contact_saved, Toast.LENGTH_SHORT);
        } else {
            ToastHelper.showToast(owner.getContext(), R.string.new_contact_failed, Toast.LENGTH_SHORT);
        }
    }

}
