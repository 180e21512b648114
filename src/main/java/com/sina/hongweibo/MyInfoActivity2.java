/*
 * A profile screen for the current account, built on UserInfoActivity. It supplies a
 * MyInfoHeaderView and a CardMyAppListView, loads AppState.currentConfig when first ready, and
 * listens only for tab message-count broadcasts. When the edit screen returns RESULT_OK with
 * request code 100, the edited fields are merged into the User2 held by userInfoResult and the
 * screen is redrawn through applyUserData. The new-fans count is shown as a reminder on the app
 * list view.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.view.CardMyAppListView;
import com.sina.hongweibo.view.MyInfoHeaderView;

public class MyInfoActivity2 extends UserInfoActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate; if appListView is still null at this point, showFansBadge
		// skips the reminder.
		showFansBadge(NotifyManager.getInstance().getCounters().newFansCount);
	}
	
	@Override
	protected void registerRefreshReceiver() {
		// The receiver is created here rather than in a constructor, just before it is registered.
		refreshReceiver = new ProfileReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.actionAddTabMessageCount);
		intentFilter.addAction(Constants.actionClearTabMessageCount);
		registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override
	protected void createHeaderView() {
		headerView =new MyInfoHeaderView(this);
	}
	
	@Override
	protected void createAppListView() {
		appListView =new CardMyAppListView(this);
	}
	
	@Override
	protected void onFirstReady() {
		pendingUser = AppState.currentConfig;
		startUserLoadTask();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case 100:
					final UserEditInfo userEditInfo=(UserEditInfo)data.getSerializableExtra("editinfo");
					if(userEditInfo!=null) {
						if (!TextUtils.isEmpty(userEditInfo.getAvatarPath())) {
							// A non-empty avatar path makes dataController reload, in addition to
							// the field merge below.
							dataController.refresh();
						}
						
						User2 newManager = userInfoResult.getUserInfo();
						
						if(newManager != null) {
							if (!TextUtils.isEmpty(userEditInfo.getBirthday())) {
								newManager.setBirthday(userEditInfo.getBirthday());
							}
							if (userEditInfo.getGender() !=-1)  {
								// -1 means the gender was not edited; 0 is stored as "m" and any
								// other value as "f".
								newManager.setGender(userEditInfo.getGender() == 0 ? "m" : "f");
							}
							if (userEditInfo.getProvinceId() !=-1) {
								// Province and city ids are stored as decimal strings, for example
								// 31 becomes "31"; -1 leaves the field unchanged.
								newManager.setProvince(""+userEditInfo.getProvinceId());
							}
							if (userEditInfo.getCityId() !=-1) {
								newManager.setCity(""+userEditInfo.getCityId());
							}
							if (!TextUtils.isEmpty(userEditInfo.getCompany())) {
								newManager.setCompany(userEditInfo.getCompany());
							}
							if (!TextUtils.isEmpty(userEditInfo.getSchool())) {
								newManager.setSchool(userEditInfo.getSchool());
							}
							// For bio, website, email and signature, null means unchanged and an
							// empty string clears the field. As in the save, the signature is the
							// description only while the bio is unchanged.
							boolean bioKept = TextUtils.equals(userEditInfo.getBio(), newManager.getDescription());
							if (!TextUtils.isEmpty(userEditInfo.getBio())) {
								newManager.setDescription(userEditInfo.getBio());
							} else if (userEditInfo.getBio() !=null) {
								newManager.setDescription("");
							}
							if (!TextUtils.isEmpty(userEditInfo.getWebsite())) {
								newManager.setUrl(userEditInfo.getWebsite());
							} else if (userEditInfo.getWebsite() !=null) {
								newManager.setUrl("");
							}
							if (!TextUtils.isEmpty(userEditInfo.getEmail())) {
								newManager.setEmail(userEditInfo.getEmail());
							} else if (userEditInfo.getEmail() !=null) {
								newManager.setEmail("");
							}
							if (bioKept && !TextUtils.isEmpty(userEditInfo.getSignature())) {
								newManager.setDescription(userEditInfo.getSignature());
							} else if (bioKept && userEditInfo.getSignature() !=null) {
								newManager.setDescription("");
							}
						}
						// Written back even when getUserInfo returned null, and then the screen is
						// redrawn from userInfoResult.
						userInfoResult.setUserInfo(newManager);
						applyUserData();
					}
					break;
			}
			
		}
	}

	/**
	 * Sets the reminder only for a positive count with fans notifications on; clearFansBadge sets
	 * it back to 0.
	 */
	final void showFansBadge(int fansCount) {
		if (fansCount > 0 && RemindSettingsActivity.isNotifyFans(this) && appListView != null) {
			((CardMyAppListView)appListView).setFansReminder(fansCount);
		}
	}
	
	final void clearFansBadge() {
		if(appListView != null) {
			((CardMyAppListView)appListView).setFansReminder(0);
		}	
	}
}
