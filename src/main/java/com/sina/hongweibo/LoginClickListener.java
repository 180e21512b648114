/*
 * Handles the login button. It reads the username and password fields, shows a toast for whichever
 * is empty first, and otherwise starts a LoginTask when the activity's busy flag is true.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import java.util.concurrent.RejectedExecutionException;

class LoginClickListener implements View.OnClickListener {
	final SSOActivity activity;
	LoginClickListener(SSOActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		// 得到用户名和密码
		String username = activity.usernameInput.getText().toString();
		String password = activity.passwordInput.getText().toString();
		if(username.length()==0){
			// 显示Toast消息
			ToastHelper.showToast(activity, R.string.sso_username_required, Toast.LENGTH_SHORT);
		}else if (password.length()==0){
			ToastHelper.showToast(activity, R.string.sso_password_required, Toast.LENGTH_SHORT);
		}else if (activity.busy) {
			// LoginTask sets busy to false while it runs and back to true when it ends, so a
			// second tap during login starts nothing.
			activity.tokenTask = new LoginTask(activity);
			try {
				// Token and secret are passed empty, so LoginTask takes the password path; an
				// execution refused by the executor is only logged.
				activity.tokenTask.execute(username, password, "", "");
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}
}
