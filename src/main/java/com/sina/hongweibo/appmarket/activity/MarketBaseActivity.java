/*
 * Base activity that holds back an activity's first data load until a user is logged in.
 * requireLogin either opens the account screen with request code 105 or goes straight to
 * dispatchLoad. Each later pass through dispatchLoad calls onReload instead of onFirstLoad. If the
 * account screen is cancelled, the activity broadcasts a no-user action and finishes.
 */
package com.sina.hongweibo.appmarket.activity;

import android.app.Activity;
import android.content.Intent;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.MainTabActivity;
import com.sina.hongweibo.SwitchUser;
import com.sina.hongweibo.util.Constants;

import sudroid.TextUtils;

public class MarketBaseActivity extends Activity {

	private boolean firstLoad = true;

	protected void onFirstLoad() {
	}

	protected void onReload() {
	}

	/**
	 * Final, so subclasses can't bypass the login check. Subclasses call it from onResume.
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Subclasses that override this method must call super, or the login result is never
		// handled. Result codes other than OK and cancel do nothing.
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
		// firstLoad flips once per activity instance, so onFirstLoad runs at most once, and every
		// later call goes to onReload.
		if (firstLoad) {
			firstLoad = false;
			onFirstLoad();
		} else {
			onReload();
		}
	}	

	private boolean isLoggedIn(){
		
		// Either a current config or a token that isn't blank counts as logged in.
		return AppState.currentConfig != null || !TextUtils.isEmptyOrBlank(AppState.currentToken);
	}
	
}
