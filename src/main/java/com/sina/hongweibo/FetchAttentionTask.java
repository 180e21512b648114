package com.sina.hongweibo;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.StatusMapper;

/**
 * Fetches the current user's verifiedType. An unverified type prompts via showConfirmDialog;
 * otherwise the per-user flag is stored.
 */
class FetchAttentionTask extends AsyncTask<Void, Void, Integer> {
	final MainTabActivity activity;

	FetchAttentionTask(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void[] paramArrayOfVoid) {
		return fetchStatus(paramArrayOfVoid);
	}

	
	@Override
	protected void onPostExecute(Integer result) {
		onStatusResult(result);
	}
	
	protected Integer fetchStatus(Void... params) {
		UserInfo user = null;
		try {
			user = NetEngineFactory.getInstance().fetchUserInfo(
					AppState.currentConfig, Constants.appKey, null);
		} catch (NetworkException2 e) {
			AppUtils.logException(e);
		} catch (ServerException e) {
			AppUtils.logException(e);
		} catch (NetworkException e) {
			AppUtils.logException(e);
		}
		// Returns null on any fetch failure.
		return user !=null? user.verifiedType : null;
	}

	protected void onStatusResult(Integer result) {
		// A null result from a failed fetch falls into the else branch and also stores the flag.
		if (AppState.currentConfig != null) {
			if (result != null && !StatusMapper.isVerifiedType((int) result)) {
				// sendQueueFlag stops the dialog from showing twice. MainTabReceiver resets it on
				// a user switch.
				if (activity.sendQueueFlag == false) {
					activity.showConfirmDialog();
				}
				activity.sendQueueFlag = true;
			} else {
				PreferenceManager.getDefaultSharedPreferences(activity).edit()
						.putBoolean("MAIN_ATTENT_TO_OFFICAL_NO_FIRST_" + AppState.currentConfig.uid, true).commit();
			}
		}
	}
}
