package com.sina.hongweibo;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

/**
 * Starts a login for the tapped account, or opens account adding for the row after the list.
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {

    final AccountManager manager;

    AccountItemClickListener(AccountManager host) {
        manager = host;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The item after the last account is the "add account" entry
        if (manager.accountList != null && manager.accountList.size() == position) {
            Intent intent = new Intent(manager, SwitchUser.class);
            intent.setAction("com.sina.hongweibo.action.add_new_account");
            manager.startActivity(intent);
        } else {
            // The click does nothing while itemClickEnabled is false, the list is null or
            // remoteService is null.
            if (manager.itemClickEnabled && manager.accountList != null && manager.remoteService != null) {
                try {
                    // An idle service starts a login with the stored credentials; a busy one only
                    // gets onAccountSelected.
                    if (!manager.remoteService.isBusy()) {
                        AccountInfo info = (AccountInfo) manager.accountList.get(position);
                        manager.loginTask = new LoginTask3(manager);
                        manager.loginTask.execute(info.uid, info.name, info.password, info.token);
                    } else
                        manager.onAccountSelected(position);
                } catch (RemoteException ex) {
                    AppUtils.logException(ex);
                } catch (RejectedExecutionException ex) {
                    AppUtils.logException(ex);
                }
            }
        }
    }

}
