/*
 * Handles taps in the account list. The row one past the last account opens the add-account
 * screen. Any other row logs in as that account on a background task, but only when the host is
 * idle, has an account list and a send service, and the service says it is not busy. When the
 * service is busy, the host is asked to show its remove confirmation for that row instead.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class AccountItemClickListener implements AdapterView.OnItemClickListener {

    final AccountManager manager;

    AccountItemClickListener(AccountManager host) {
        manager = host;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The item after the last account is the "add account" entry
        if (manager.accounts != null && manager.accounts.size() == position) {
            Intent intent = new Intent(manager, SwitchUser.class);
            intent.setAction("com.sina.hongweibo.action.add_new_account");
            manager.startActivity(intent);
        } else {
            // If idle is false, or accounts or sendService is null, the tap does nothing.
            if (manager.idle && manager.accounts != null && manager.sendService != null) {
                try {
                    if (!manager.sendService.isBusy()) {
                        AccountInfo info = (AccountInfo) manager.accounts.get(position);
                        manager.loginTask = new AccountManagerLoginTask(manager);
                        // The new task replaces any earlier task reference on the host. A
                        // RejectedExecutionException thrown by execute is caught below and only
                        // logged.
                        manager.loginTask.execute(info.username, info.password, info.uid, info.token);
                    } else
                        manager.showRemoveConfirm(position);
                } catch (RemoteException ex) {
                    AppUtils.logException(ex);
                } catch (RejectedExecutionException ex) {
                    AppUtils.logException(ex);
                }
            }
        }
    }

}
