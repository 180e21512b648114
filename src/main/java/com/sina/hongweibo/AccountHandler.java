/*
 * Handles two kinds of account message on the handler's thread and works on the AccountManager's
 * shared accounts list and adapter. Message 0 removes the account named in its data bundle, clears
 * VIP prompt user info, and returns to the main screen once no accounts remain. Message 2 swaps in
 * refreshed account entries from the relation task's result map, then saves the list and redraws
 * it.
 */
package com.sina.hongweibo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.VipPromptManager;

class AccountHandler extends Handler {
	final AccountManager manager;

	AccountHandler(AccountManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle data = msg.getData();
			String accountName = data
					.getString("account_name");
			manager.removeAccount(accountName);
			VipPromptManager.clearUserInfo();
			// A null list counts as empty, so removing the last account also leads back to the
			// main screen.
			if (manager.accounts == null
					|| manager.accounts.size() == 0) {
				manager.returnToMain();
			}
			break;
		case 2: {
			if (manager.accounts != null) {
				int accountCount = manager.accounts.size();
				for (int i = 0; i < accountCount; i++) {
					// Entries are matched by uid. Remove followed by add at the same index keeps
					// the list size unchanged, so accountCount stays a valid bound for the loop.
					AccountInfo info = (AccountInfo) manager.accounts.get(i);
					AccountInfo info2 = (AccountInfo) manager.relationTask.getResultMap()
							.get(info.uid);
					if (info2 != null) {
						manager.accounts.remove(i);
						manager.accounts.add(i, info2);
					}
				}
			}
			AccountUtils.saveAccounts(
					manager, manager.accounts);
			manager.adapter.notifyDataSetChanged();
		}
			break;
		}
	}
}
