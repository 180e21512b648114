/*
 * Signs an account in on a worker thread, using account and password when both are set and
 * otherwise a token and token secret, then makes that account current. doInBackground fills the
 * fields user and errorMessage, which onLoginResult later reads on the UI thread, so the two steps
 * share state through this instance. onPreExecute marks the manager busy and shows a progress
 * dialog. onLoginResult or onCancelled clear the busy flag and dismiss that dialog. On success the
 * account is stored in AppConfig, moved to the front of manager.accounts and saved, the switch is
 * broadcast and MainTabActivity is opened.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.VipPromptManager;

public class AccountManagerLoginTask extends AsyncTask<String, Void, Boolean> {
    private String account;
    private String password;
    private String token;
    private String tokenSecret;
    /**
     * Set only when a login returns a result; onLoginResult copies it into
     * AppConfig.currentConfig.
     */
    private AccountInfo user;
    /**
     * Stays null unless one of the three exception kinds is caught; onLoginResult compares it with
     * the invalid_net_info string to choose its failure branch.
     */
    private String errorMessage;
    final AccountManager manager;

    public AccountManagerLoginTask(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Expects four parameters in the order account, password, token, tokenSecret; null or
        // empty strings are allowed and only steer the branch below.
        this.account = params[0];
        this.password = params[1];
        this.token = params[2];
        this.tokenSecret = params[3];
        AccountInfo result = null;
        try {
            // Password login runs whenever account and password are both non-empty, and the token
            // path only otherwise; if neither pair is complete, result stays null and the task
            // returns false with errorMessage still null.
            if (!TextUtils.isEmpty(this.account) && !TextUtils.isEmpty(this.password)) {
                result = BusinessFacade.getInstance(manager.getApplicationContext()).login(
                        manager.getApplicationContext(), this.account, this.password, null);
            } else if (!TextUtils.isEmpty(this.token) && !TextUtils.isEmpty(this.tokenSecret)) {
                AccountInfo info = new AccountInfo();
                info.token = this.token;
                info.tokenSecret = this.tokenSecret;
                result = BusinessFacade.getInstance(manager.getApplicationContext()).refreshToken(
                        manager.getApplicationContext(), info);
                result.token = this.token;
                result.tokenSecret = tokenSecret;
            }
            if (result != null) {
                // The username is taken from account on both paths, including the token path where
                // account may be empty.
                result.username = account;
                this.user = result;
                return true;
            }
        } catch (NetworkException2 e) {
            // Both network exception kinds are logged, turned into a formatted message and shown
            // through showMessage; server errors instead go to manager.handleError, though
            // errorMessage is set for them too.
            AppUtils.logException(e);
            errorMessage = AppUtils.errorMessage(e);
            errorMessage = AppUtils.formatMessage(manager, errorMessage);
            manager.showMessage(null, this.errorMessage);
        } catch (NetworkException e) {
            AppUtils.logException(e);
            errorMessage = AppUtils.errorMessage(e);
            errorMessage = AppUtils.formatMessage(manager, errorMessage);
            manager.showMessage(null, this.errorMessage);
        } catch (ServerException e) {
            AppUtils.logException(e);
            errorMessage = AppUtils.errorMessage(e);
            errorMessage = AppUtils.formatMessage(manager, errorMessage);
            manager.handleError(e, manager.getApplication());
        }
        return false;
    }

    @Override
    protected void onPreExecute() {
        // Cancels any toast still showing before the login progress dialog appears.
        if (manager.toast != null) {
            manager.toast.cancel();
        }
        // Stays false until onLoginResult or onCancelled sets it back to true.
        manager.idle = false;
        manager.showProgressDialog(R.string.login);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLoginResult(result);
    }

    @Override
    protected void onCancelled() {
        manager.idle = true;
        manager.dialog.dismiss();
    }

    protected void onLoginResult(Boolean result) {
        // When the manager is finishing, only the dialog and the idle flag are reset and the
        // result is dropped.
        if (manager.finishing) {
            manager.dialog.dismiss();
            manager.idle = true;
        } else {
            manager.idle = true;
            if (result.booleanValue()) {
                AppUtils.setLoggedIn(true);
                // These assignments come before initAppConfig and findAccount, which read
                // AppConfig.currentConfig and AppConfig.currentToken.
                AppConfig.currentConfig = this.user;
                AppConfig.currentToken = this.account;
                MainTabActivity.userName = this.token;
                MainTabActivity.userPassword = this.tokenSecret;
                AppUtils.initAppConfig(AppConfig.currentConfig, manager.getCacheDir().getPath(), manager);
                // Looks the entry up by AppConfig.currentToken, which holds the account string;
                // with no match, a new entry is copied from the current config with sessionId left
                // null.
                AccountInfo old = AccountUtils.findAccount(manager.accounts, AppConfig.currentToken);
                if (old == null) {
                    old = new AccountInfo();
                    old.username = AppConfig.currentConfig.username;
                    old.sessionId = null;
                    old.loginTime = AppConfig.currentConfig.loginTime;
                    old.token = AppConfig.currentConfig.token;
                    old.tokenSecret = AppConfig.currentConfig.tokenSecret;
                    old.setSessionKey(AppConfig.currentConfig.getSessionKey());
                    old.setCookie(AppConfig.currentConfig.getCookie());
                    old.setExpireTime(AppConfig.currentConfig.getExpireTime());
                    old.setRefreshKey(AppConfig.currentConfig.getRefreshKey());
                    old.setLoginMode(AppConfig.currentConfig.getLoginMode());
                }
                // A found or new entry is moved to the front and the list is saved before the
                // adapter is notified, so the list shows the stored order.
                AccountUtils.putAccountFirst(manager.accounts, old);
                AccountUtils.saveAccounts(manager, manager.accounts);
                manager.adapter.notifyDataSetChanged();
                manager.sendBroadcast(new Intent(Constants.actionSwitchUserDone));
                manager.sendBroadcast(new Intent(Constants.actionSwitchUser));
                VipPromptManager.clearUserInfo();
                VipPromptManager.getInstance().refresh(manager.getApplicationContext());
                AppUtils.clearSession(manager.getApplicationContext());
                Intent intent = new Intent(manager, MainTabActivity.class);
                intent.putExtra("MODE_KEY", 0);
                intent.putExtra("EXTRA_KEY_NEW_USER", true);
                intent.setAction(Constants.actionUpdateHome);
                HomeListActivity.resetToHome = true;
                manager.startActivity(intent);
            } else if (this.errorMessage != null
                    && this.errorMessage.equals(manager.getString(R.string.invalid_net_info))) {
                String json = AppUtils.loadCacheFile(manager.getCacheDir().getAbsolutePath());
                // With no cache, every saved account is cleared, the empty list is saved, the
                // accounts are deleted and the user is returned to the main screen.
                if (json == null) {
                    ToastHelper.showToast(manager, R.string.set_net_info, Toast.LENGTH_LONG);
                    manager.accounts.clear();
                    AccountUtils.saveAccounts(manager, manager.accounts);
                    AccountUtils.deleteAccounts(manager);
                    manager.returnToMain();
                } else {
                    if (this.errorMessage == null) {
                        this.errorMessage = manager.getString(R.string.please_switch_later);
                    }
                    ToastHelper.showToast(manager, R.string.update_account_failed, Toast.LENGTH_SHORT);
                }
            } else {
                ToastHelper.showText(manager, this.errorMessage, Toast.LENGTH_SHORT);
            }
            manager.dialog.dismiss();
        }
    }
}
