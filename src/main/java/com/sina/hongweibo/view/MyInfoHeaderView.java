/*
 * Specializes the user info header for the logged-in user's own profile. The user comes from the
 * cached copy for loginUser.uid, the loading area opens profile editing, the relation area is
 * hidden, and sending a message opens navigator item 0.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.ChoiceActivity;
import com.sina.hongweibo.EditUserInfoActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.VipPromptManager;
import com.sina.hongweibo.util.WeiboNavigator;

public class MyInfoHeaderView extends UserInfoHeaderView{
	public MyInfoHeaderView(Context context) {
		super(context);
	}
	
	@Override
	protected void bindViews() {
		super.bindViews();
		// Taps on the loading area go to HeaderClickListener with this header.
		loadingLayout.setOnClickListener(new HeaderClickListener(this));
	}
	
	protected void loadInfo() {
		// Without user info only a toast is shown; otherwise EditUserInfoActivity starts with the
		// info under "userinfo" and request code 100, which the hosting activity gets back in its
		// result callback.
		if (getUserInfo() == null) {
			ToastHelper.showToast(activity, R.string.error_note, Toast.LENGTH_LONG);
			return;
		}

		Intent intent = new Intent(activity,	EditUserInfoActivity.class);
		intent.putExtra("userinfo", getUserInfo());
		activity.startActivityForResult(intent, 100);
	}
	
	@Override
	protected UserInfo createUserInfo() {
		UserInfo cachedUserInfo = AppUtils.getCachedUser(cacheDir,
				loginUser.uid);
		return cachedUserInfo;
	}
	
	@Override
	protected void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		relationLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void loadUserInfoInBackground(UserInfo info) {
		// A null info starts nothing; otherwise the info is also stored in
		// VipPromptManager.userInfo before MyInfoLoadThread runs with it.
		if (info != null) {
			VipPromptManager.userInfo = info; 
			MyInfoLoadThread infoLoadThread = new MyInfoLoadThread(this,info);
			infoLoadThread.start();
		}
	}
	
	@Override
	public Intent buildChoiceIntent() {
		// Stays null when userInfo is null; otherwise the intent targets ChoiceActivity with
		// launch mode 3 and EXTRA_ISMYSELF true.
		Intent intent = null;
		if (userInfo != null) {
			intent = new Intent();
			intent.setClass(activity, ChoiceActivity.class);
			intent.putExtra("com.sina.hongweibo.ChoiceActivity.EXTRA_LAUCH_MODE", 3);
			intent.putExtra("EXTRA_ISMYSELF", true);
		}
		return intent;
	}
	
	@Override
	protected void sendMessage() {
		WeiboNavigator.openSelectedItem(activity, 0);
	}
}
