/*
 * Base for screens built on BaseLayout. initLayout records screen metrics, installs the layout and
 * turns clicks on its header buttons, tabs and bottom button into onAction codes. requireLogin,
 * onActivityResult and dispatchReady form a login gate: with no session, SwitchUser opens for a
 * result, while a success or an existing session calls onFirstReady the first time and onReady
 * after that. The error helpers send an exception either down a login-expired path through the
 * handler or to a toast. logout wipes the session and all saved accounts before restarting
 * MainTabActivity.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.ApiErrorResult;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.view.BaseLayout;

import sudroid.TextUtils;

public abstract class BaseActivity extends ScreenOrientationBaseActivity
		implements View.OnClickListener {
	protected RelativeLayout rootLayout;
	protected BaseLayout baseLayout;
	Handler handler;
	private boolean firstCall;

	public BaseActivity() {
		super();
		handler = new BaseActivityHandler(this);
		this.firstCall = true;
	}

	@Override
	public void onClick(View v) {
		// The codes are left 1, right 0, tabs 2, 3, 4 and 6, and bottom 5; other views are
		// ignored. baseLayout must already be set by initLayout before any click arrives.
		if (v == baseLayout.leftButton)
			onAction(1);
		else if (v == baseLayout.rightButton)
			onAction(0);
		else if (v == baseLayout.tabOne)
			onAction(2);
		else if (v == baseLayout.tabTwo)
			onAction(3);
		else if (v == baseLayout.tabThree)
			onAction(4);
		else if (v == baseLayout.tabFour)
			onAction(6);
		else if (v == baseLayout.bottomButton)
			onAction(5);
	}

	protected abstract void onAction(int paramInt);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SettingsPref.updateSettings(this);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	protected final void requireLogin() {
		if (!isLoggedIn()) {
			// 105 is the request code that onActivityResult matches.
			startActivityForResult(new Intent(this, SwitchUser.class), 105);
		} else {
			dispatchReady();
		}
	}

	protected void onFirstReady() {
	}

	protected void onReady() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case 105:
			// A cancelled login broadcasts that there is no user and closes the screen; any other
			// result code does nothing.
			if (resultCode == RESULT_OK) {
				dispatchReady();
			} else if (resultCode == RESULT_CANCELED) {
				MainTabActivity.exitPending = false;
				this.sendBroadcast(new Intent(Constants.actionNoUser));
				finish();
			}
			break;
		default:
		}

	}

	private boolean isLoggedIn() {
		// The user counts as logged in when either a config exists or the token is not blank.
		return (AppState.currentConfig != null)
				|| (!TextUtils.isEmptyOrBlank(AppState.currentToken));
	}

	private void dispatchReady() {
		// firstCall belongs to each instance, so every screen gets one onFirstReady and then
		// onReady on later passes.
		if (firstCall) {
			firstCall = false;
			onFirstReady();
		} else {
			onReady();
		}
	}

	public void applyTheme() {
		if (baseLayout != null)
			baseLayout.applyTheme();
	}

	protected void showMessage(String errorType, String errorMessage) {
	}

	protected void setButtons(int type, String leftText, String titleText,
			String rightText) {
		// The setButtons overloads do nothing before initLayout; this short form passes no bottom
		// text and changRight true.
		if (this.baseLayout != null)
			this.baseLayout.setButtonTypeAndInfo(type, leftText, titleText,
					rightText, null, true);
	}

	protected void setButtons(int type, String leftText, String titleText,
			String rightText, boolean changRight) {
		if (this.baseLayout != null) {
			this.baseLayout.setButtonTypeAndInfo(type, leftText, titleText,
					rightText, null, changRight);
		}
	}

	protected void setButtons(int type, String leftText, String titleText,
			String rightText, String bottomText, boolean changRight) {
		if (this.baseLayout != null) {
			this.baseLayout.setButtonTypeAndInfo(type, leftText, titleText,
					rightText, bottomText, changRight);
		}
	}

	protected void initLayout(int contentResID) {
		// Screen size and density are stored before BaseLayout is created.
		setupDisplay();
		baseLayout = new BaseLayout(this, contentResID);
		setContentView(baseLayout);
		baseLayout.leftButton.setOnClickListener(this);
		baseLayout.rightButton.setOnClickListener(this);
		baseLayout.bottomButton.setOnClickListener(this);
		baseLayout.tabOne.setOnClickListener(this);
		baseLayout.tabTwo.setOnClickListener(this);
		baseLayout.tabThree.setOnClickListener(this);
		baseLayout.tabFour.setOnClickListener(this);

	}

	// "-100" 表示登录已失效，交给 handler 处理
	protected boolean handleErrorCode(String errCode) {
		// The match ignores case; a true return tells the caller that message 0 was queued on the
		// handler.
		if ((errCode != null) && (errCode.equalsIgnoreCase("-100"))) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
			return true;
		} else {
			return false;
		}
	}

	public boolean handleError(Throwable t, Context context) {
		// Always returns true; errors that are not server errors become a toast built from the
		// root cause's message.
		if (!handleServerError(t, context)) {
			String errCode = AppUtils.getErrorMessage(context, AppUtils.getRootCause(t));
			handler.post(new ToastRunnable(this, context, errCode));
		}

		return true;
	}

	public boolean handleServerError(Throwable t, Context context) {
		Throwable realCause = AppUtils.getRootCause(t);
		if (realCause instanceof ServerException) {
			ServerException cause = (ServerException) realCause;
			ApiErrorResult errorResult = cause.getErrorResult();
			String url = errorResult != null ? errorResult.errUrl : null;
			// A ServerException root cause with an error URL or a not-logged-in result goes to
			// ErrorRunnable on the handler; anything else falls through, so a message of "-100"
			// still takes the handleErrorCode path.
			if ((!android.text.TextUtils.isEmpty(url)) || (errorResult != null && errorResult.isNotLoggedIn())) {
				handler.post(new ErrorRunnable(this, realCause));
				return true;
			}
		}
		String errCode = AppUtils.getErrorMessage(context, AppUtils.getRootCause(t));
		return handleErrorCode(errCode);
	}

	void logout() {
		AppUtils.clearLoginInfo();
		AppState.currentConfig = null;
		AppState.currentToken = null;
		AppState.pageSizes = null;
		// Unlike AccountManager.returnToMain, this also deletes every saved account.
		AccountUtils.deleteAccounts(this);
		this.sendBroadcast(new Intent(Constants.actionNoUser));
		MainTabActivity.currentTabIndex = 0;
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("MODE_KEY", 0);
		intent.setAction(Constants.actionSwitchUserOnStackTop);
		startActivity(intent);
	}

	protected void setupDisplay() {
		DisplayMetrics dm = new DisplayMetrics();
		Display mDisplay = getWindowManager().getDefaultDisplay();
		mDisplay.getMetrics(dm);
		// Width and height come from the Display getters, and density from its DisplayMetrics.
		WeiboApplication.setScreenInfo(mDisplay.getWidth(), mDisplay.getHeight(),
				dm.densityDpi);
	}
}
