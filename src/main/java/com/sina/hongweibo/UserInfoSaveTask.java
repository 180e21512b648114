/*
 * Saves profile edits for AEditUserInfo. onPreExecute shows a progress dialog and sets saving.
 * saveProfile unpacks five strings, saves the avatar file, and sends the update through the net
 * engine. onSaveResult closes the dialog, then either updates the stored account's nickname,
 * broadcasts the change and finishes the activity, or passes the captured error to the activity.
 * saving is cleared on completion and on cancel.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import java.io.File;
import java.util.List;

public class UserInfoSaveTask extends AsyncTask<String[], Boolean, Boolean> {

    /**
     * Holds the network or server exception from the background save for the UI thread; stays null
     * when the request simply reports no success.
     */
    private Throwable error;

    /**
     * Kept from the background step so onSaveResult knows whether a nickname was entered.
     */
    private String nickname;

    private String message;

    final AEditUserInfo activity;

    public UserInfoSaveTask(AEditUserInfo activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String[]... params) {
        return saveProfile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaveResult(result);
    }

    protected Boolean saveProfile(String[]... args) {
        // Argument layout: args[0] holds name, location, gender, avatarPath and provinceId in that
        // order; gender and provinceId are parsed as decimal integers outside the try block.
        String name = args[0][0];
        boolean saved = false;
        nickname = name;
        String location = args[0][1];
        int gender = Integer.parseInt(args[0][2]);
        String avatarPath = args[0][3];
        int provinceId = Integer.parseInt(args[0][4]);
        try {
            // The avatar file is saved before the request is sent, whatever the request's outcome.
            activity.saveAvatarFile(new File(avatarPath));
            saved = NetEngineFactory.getInstance(activity.getApplication()).updateUserInfo(
                                       AppState.currentConfig, gender, name, location, avatarPath, provinceId).isSuccess();
        } catch (NetworkException ne) {
            error = ne;
        } catch (NetworkException2 ne2) {
            error = ne2;
        } catch (ServerException se) {
            error = se;
        }
        // False after any caught exception or when the server does not report success.
        return saved;
    }

    @Override
    protected void onCancelled() {
        activity.saving = false;
        // dismiss can throw IllegalArgumentException, which is only printed; the reference is
        // cleared either way so later checks skip it.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            try {
                activity.progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            activity.progressDialog = null;
        }
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress(R.string.setting_save_process);
        message = "";
        activity.saving = true;
    }

    protected void onSaveResult(Boolean result) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            try {
                activity.progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            activity.progressDialog = null;
        }
        if (result) {
            // The stored account is updated and the broadcast sent only when a nickname was
            // entered.
            if (!TextUtils.isEmpty(nickname)) {
                Context context = activity.getApplicationContext();
                List<AccountInfo> accounts = AccountUtils.getRecentAccounts(context);
                // The current account is found by token; -1 means it is not in the recent list, so
                // only the broadcast happens.
                int index = AccountUtils.indexOfAccount(accounts, AppState.currentToken);
    
                if (index != -1) {
                    AccountInfo acc = accounts.get(index);
                    // A new AccountInfo copies every field read here from the old entry except the
                    // nickname and replaces it at the same index, so the list order is kept.
                    AccountInfo newAcc = new AccountInfo();
                    newAcc.nick = nickname;
                    newAcc.username = acc.username;
                    newAcc.uid = acc.uid;
                    newAcc.password = acc.password;
                    newAcc.token = acc.token;
                    newAcc.setPortraitUrl(acc.getPortraitUrl());
                    newAcc.setExpireTime(acc.getExpireTime());
                    newAcc.setLoginType(acc.getLoginType());
                    newAcc.setCookie(acc.getCookie());
                    newAcc.setLastLoginTime(acc.getLastLoginTime());

                    accounts.remove(index);
                    accounts.add(index, newAcc);
                    AccountUtils.saveAccounts(context, accounts);
                }
    
                Intent intent = new Intent(Constants.actionNicknameChanged);
                // The extra carries AppState.currentConfig.nick, not the nickname field saved
                // above.
                intent.putExtra("nickname", AppState.currentConfig.nick);
                activity.sendBroadcast(intent);
            }

            activity.setResult(Activity.RESULT_OK);
            ToastHelper.showToast(activity, R.string.setting_save_success, Toast.LENGTH_SHORT);
            // The shared state holder is refreshed before the activity finishes.
            AEditUserInfo.stateHolder.refresh();
            activity.finish();
        } else {
            // error may be null here when the server returned no success without an exception.
            activity.handleError(error, activity);
        }
        // Cleared on both branches so the activity can start another save.
        activity.saving = false;
    }
}
