/*
 * The same login gate as MarketBaseActivity, for fragment-based screens. requireLogin opens the
 * account screen with request code 105 when no user is logged in, and otherwise dispatches to
 * onFirstLoad the first time and onReload after that. Cancelling the account screen resets the
 * exit flag, broadcasts a no-user action and finishes the activity. A successful login triggers
 * the same dispatch.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.MainTabActivity;
import com.sina.hongweibo.SwitchUser;
import com.sina.hongweibo.util.Constants;

import sudroid.TextUtils;

public class MarketBaseFragmentActivity extends FragmentActivity {

	private boolean firstLoad = true;

	protected void onFirstLoad() {
	}

	protected void onReload() {
	}

	/**
	 * Final, so subclasses can't skip the check. It is meant to be called from onResume.
	 */
	protected final void requireLogin() {
		if (!isLoggedIn()){
			Intent i = new Intent(this, SwitchUser.class);
			this.startActivityForResult(i, 105);
		} else {
			this.dispatchLoad();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 105:
			if (resultCode == RESULT_OK) {
				dispatchLoad();
			} else if (resultCode == RESULT_CANCELED) {
				
				MainTabActivity.exitPending = false;
				
		        sendBroadcast( new Intent(Constants.actionNoUser) );
		        
				finish();
			}

			break;
		default:
			break;
		}

	}

	private void dispatchLoad(){
		// The first call runs onFirstLoad and clears the flag. Every later call, for example after
		// returning from login a second time, goes to onReload.
		if (firstLoad) {
			firstLoad = false;
			onFirstLoad();
		} else {
			onReload();
		}
	}	

	private boolean isLoggedIn(){
		
		// A non-null config or a token that isn't blank is enough to count as logged in.
		return AppState.currentConfig != null || !TextUtils.isEmptyOrBlank(AppState.currentToken);
	}
	
	
}
