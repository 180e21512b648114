/*
 * Routes reminder intents to a lazily created RemindNotifier. The attention action starts the
 * attention task for the current account. The popup action starts the official-account check
 * unless PREF_ATTENTION_TO_OFFICAL is set, and starts the upgrade check while "isfirst" is unset
 * or true.
 */
package com.sina.hongweibo.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sina.hongweibo.AppState;

import sudroid.TextUtils;

public class RemindActionHandler implements IntentHandler{

	private RemindNotifier notifier;

	private Context ctx;

	public RemindActionHandler(Context context) {
		ctx = context.getApplicationContext();
		// handleIntent uses the notifier field directly, so it must be created here before any
		// intent arrives.
		initNotifier();
	}
	public boolean hasIntent(Intent paramIntent, int paramInt) {
		return paramIntent != null;
	}
	public void initNotifier() {
		getNotifier();
	}
	@Override
	public void onEvent() {
	}
	
	@Override
	public void handleIntent(Intent paramIntent, int paramInt) {
		if (hasIntent(paramIntent, paramInt)) {
			final String action = paramIntent.getAction();
			if ((!TextUtils.isEmptyOrBlank(action))
					&& action.equals("com.sina.hongweibo.action.ATTENTION_OFFICALACCOUNT"))
				this.notifier.checkGroupUpdate(AppState.currentConfig);
			else if ((!TextUtils.isEmptyOrBlank(action))
					&& "com.sina.hongweibo.action.POPUP".equals(action)) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.ctx);
				// The two preference checks are independent, so one popup intent can start both
				// tasks.
				if (sp != null && (!sp.getBoolean("PREF_ATTENTION_TO_OFFICAL", false)))
					this.notifier.showAttentionCheck();
				if (sp != null && (sp.getBoolean("isfirst", true)))
					this.notifier.showUpgradeCheck();
			}
		}
	}
	private RemindNotifier getNotifier() {
		if (this.notifier == null)
			this.notifier = new RemindNotifier(this, this.ctx);
		return this.notifier;
	}

}
