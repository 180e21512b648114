package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;

import java.util.List;

/**
 * Signs the stored accounts in again, one UserSyncTask at a time; a failed run leaves retry set.
 */
public class BatchTaskLauncher {
	final Context context;
	final List<AccountInfo> items;
	boolean enabled = true;
	boolean retry;

	public BatchTaskLauncher(Context context, List<AccountInfo> items) {
		this.context = context.getApplicationContext();
		this.items = items;
	}

	/** Starts a run unless one is going. */
	public void launch() {
		if (enabled) {
			new UserSyncTask(this).execute();
		}
	}
}
