/*
 * Signs in on a background thread for SSOActivity, either with username and password or, when
 * those are empty, by refreshing a token and secret. The outcome is written into the activity's
 * loginAccount, toastMessage and lastError, then onLoginResult hands the Boolean to the activity.
 * busy is set false in onPreExecute and true again on finish or cancel.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;

class LoginTask extends AsyncTask<String, Void, Boolean> {
	
	String account; // 用户名
	String password; // 密码
	String token;
	String secret;
	
	final SSOActivity activity;
	
	LoginTask(SSOActivity activity) {
		this.activity=activity;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		return doLogin(params);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		onLoginResult(result);
	}
	/**
	 * Expects four arguments in the order account, password, token, secret, and each passes
	 * through normalizeInput before use.
	 */
	protected Boolean doLogin(String... params) {
		account = params[0];
		account=AppUtils.normalizeInput(account);
		password = params[1];
		password=AppUtils.normalizeInput(password);
		token=params[2];
		token=AppUtils.normalizeInput(token);
		secret=params[3];
		secret=AppUtils.normalizeInput(secret);
		try {
			// Password login wins when both account and password are present; the token path runs
			// only otherwise.
			if (!(TextUtils.isEmpty(account) || TextUtils.isEmpty(password))) {
				if(activity.pageInfo!=null){
					String appKey=activity.pageInfo.caption;
					String packageName=activity.pageInfo.entry;
					String signature=activity.pageInfo.code;
				}
				activity.loginAccount = BusinessFacade.getInstance(
						activity.getApplicationContext()).login(
						activity.getApplicationContext(), account, password,activity.pageInfo);
			} else if (!(TextUtils.isEmpty(token) || TextUtils
					.isEmpty(secret))) {
				AccountInfo info = new AccountInfo();
				info.token = token;
				info.tokenSecret = secret;
				activity.loginAccount = BusinessFacade
						.getInstance(activity.getApplicationContext())
						.refreshToken(activity.getApplicationContext(), info);
				// The refreshed account keeps the caller's token and secret, overwriting whatever
				// refreshToken returned.
				activity.loginAccount.token = token;
				activity.loginAccount.tokenSecret = secret;
			}
			// Either path must leave both a token and a secret, or the task fails with the
			// token-failure message.
			if (activity.loginAccount.token == null
					|| activity.loginAccount.tokenSecret == null) {
				activity.toastMessage = activity.getString(R.string.sso_token_failed);
				return false;
			}
			activity.loginAccount.username = account;
			activity.toastMessage = null;
		} catch (NetworkException2 e1) {
			// Each failure type records the error and a formatted message, then returns false so
			// the activity can show it.
			AppUtils.logException(e1);
			activity.lastError = e1;
			activity.toastMessage = AppUtils.formatErrorMessage(activity, AppUtils.resolveError(e1));
			return false;
		} catch (NetworkException e1) {
			AppUtils.logException(e1);
			activity.lastError = e1;
			activity.toastMessage = AppUtils.formatErrorMessage(activity, AppUtils.resolveError(e1));
			return false;
		} catch (ServerException e) {
			AppUtils.logException(e);
			activity.lastError = e;
			activity.toastMessage = AppUtils.formatErrorMessage(activity, AppUtils.resolveError(e));
			return false;
		}
		return true;
	}
	@Override
	protected void onCancelled() {
		// Cancelling restores busy to true so the login button works again.
		activity.busy = true;
	}
	protected void onLoginResult(Boolean result) {
		activity.onLoginResult(result);
		// busy is reset only after the activity has handled the result.
		activity.busy = true;
		AppUtils.onTaskFinished();
	}

	@Override
	protected void onPreExecute() {
		activity.busy = false;
		activity.showProgress(R.string.msg_logging);
	}
}
