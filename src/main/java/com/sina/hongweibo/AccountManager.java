/*
 * Lists recently used accounts so the user can switch between them or delete them. onCreate loads
 * the saved list and starts RelationLoadTask on copies of it. It also builds selectionStates in
 * step with the list, marking 0 for the account that matches the current login and 1 for the
 * others; edit mode rewrites these to 4 and 5. Deletions go through showRemoveConfirm and
 * removeAccount, which keep both lists aligned and save them. Going back saves the list, and if
 * the logged-in account is gone it logs in as the first remaining account instead of closing. The
 * back key and onPause treat a false idle as a running loginTask and cancel it.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.sendqueue.SendService;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class AccountManager extends BaseActivity implements PageLoadListener {
    SendService sendService;
    private boolean editMode;
    private ListView listView;
    AccountManagerListAdapter adapter;
    List accounts;
    /**
     * Holds one Integer per entry of accounts at the same index; removeAccount removes from both,
     * so the two lists never drift apart.
     */
    List selectionStates;
    Dialog dialog;
    DelayedToast toast;
    AccountManagerLoginTask loginTask;
    RelationLoadTask relationTask;
    /**
     * idle and ready start true here and are set true again in onCreate.
     */
    boolean idle;
    boolean ready;
    private boolean pendingDelete;
    boolean finishing;
    Handler accountHandler;
    ServiceConnection serviceConnection;

    @Override
    public void onLoadStart() {
    }

    public AccountManager() {
        super();
        this.editMode = false;
        this.idle = true;
        this.ready = true;
        this.pendingDelete = false;
        this.finishing = false;
        // The handler and service connection exist before onCreate, so bindService and
        // unbindService get the same connection object.
        this.accountHandler = new AccountHandler(this);
        this.serviceConnection = new AccountServiceConnection(this);
    }

    final void returnToMain() {
        // Marks the screen as leaving before any session state is wiped.
        this.finishing = true;
        AppState.currentConfig = null;
        AppState.currentToken = null;
        AppState.pageSizes = null;
        MainTabActivity.userName = null;
        MainTabActivity.userPassword = null;
        // Clears stored user data, tells other components through actionNoUser, and then reopens
        // MainTabActivity on its first tab through the switch-user action.
        AppUtils.clearUserData(this);
        this.sendBroadcast(new Intent(Constants.actionNoUser));
        MainTabActivity.currentTabIndex = 0;
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra("MODE_KEY", 0);
        intent.setAction(Constants.actionSwitchUserOnStackTop);
        this.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initLayout(R.layout.accountmanager);
        this.setButtons(1, this.getString(R.string.back), this.getString(R.string.accounts), this.getString(R.string.manage_accounts));
        this.accounts = AccountUtils.getRecentAccounts(this);
        // Field-by-field copies give the background task its own AccountInfo objects; profile,
        // cookie, status, extras and settings are set from the same getter results and are not
        // cloned here.
        List copies = new ArrayList();
        if (this.accounts != null && this.accounts.size() > 0) {
            for (Object item : this.accounts) {
                AccountInfo source = (AccountInfo) item;
                AccountInfo copy = new AccountInfo();
                copy.uid = source.uid;
                copy.location = source.location;
                copy.username = source.username;
                copy.portrait = source.portrait;
                copy.password = source.password;
                copy.nick = source.nick;
                copy.token = source.token;
                copy.gender = source.gender;
                copy.setProfile(source.getProfile());
                copy.setCookie(source.getCookie());
                copy.setStatus(source.getStatus());
                copy.setExtras(source.getExtras());
                copy.setSettings(source.getSettings());
                copies.add(copy);
            }
        }

        this.relationTask = new RelationLoadTask(this);
        try {
            this.relationTask.execute(new List[]{copies});
        } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
        }

        if (this.accounts != null && this.accounts.size() != 0) {
            this.selectionStates = new ArrayList(this.accounts.size());
            for (int index = 0; index < this.accounts.size(); index++) {
                String name = ((AccountInfo) this.accounts.get(index)).username;
                // With no current login or a null username, names are compared against the empty
                // string.
                String currentName = AppState.currentConfig == null || AppState.currentConfig.username == null
                        ? "" : AppState.currentConfig.username;
                if (name != null && name.equals(currentName)) {
                    // For example, with accounts [a, b] and b logged in, selectionStates becomes
                    // [1, 0].
                    this.selectionStates.add(index, Integer.valueOf(0));
                } else {
                    this.selectionStates.add(index, Integer.valueOf(1));
                }
            }
        } else if (AppState.currentConfig != null && this.accounts != null) {
            // 当前登录账号不在列表中时，将其复制后放到列表首位
            AccountInfo current = AppState.currentConfig;
            AccountInfo copy = new AccountInfo();
            copy.uid = current.uid;
            copy.location = current.location;
            copy.username = current.username;
            copy.portrait = current.portrait;
            copy.password = current.password;
            copy.nick = current.nick;
            copy.token = current.token;
            copy.gender = current.gender;
            copy.setProfile(current.getProfile());
            copy.setCookie(current.getCookie());
            copy.setStatus(current.getStatus());
            copy.setExtras(current.getExtras());
            copy.setSettings(current.getSettings());
            // The saved list was empty in this branch, so the list with the current account added
            // is saved at once, and states are then built the same way as above.
            AccountUtils.putAccountFirst(this.accounts, copy);
            AccountUtils.saveAccounts(this.getApplicationContext(), this.accounts);
            this.selectionStates = new ArrayList(this.accounts.size());
            for (int index = 0; index < this.accounts.size(); index++) {
                String name = ((AccountInfo) this.accounts.get(index)).username;
                String currentName = AppState.currentConfig.username == null ? "" : AppState.currentConfig.username;
                if (name != null && name.equals(currentName)) {
                    this.selectionStates.add(index, Integer.valueOf(0));
                } else {
                    this.selectionStates.add(index, Integer.valueOf(1));
                }
            }
        } else {
            // With no saved list and no login, MainTabActivity is started on its first tab, but
            // the setup below still runs and selectionStates stays null.
            MainTabActivity.currentTabIndex = 0;
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra("MODE_KEY", 0);
            intent.setAction(Constants.actionSwitchUserOnStackTop);
            this.startActivity(intent);
        }

        this.editMode = false;
        this.pendingDelete = false;
        this.idle = true;
        this.ready = true;
        this.listView = (ListView) this.findViewById(R.id.account_list);
        this.adapter = new AccountManagerListAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AccountItemClickListener(this));
        Intent intent = new Intent();
        intent.setAction("com.sina.hongweibo.action.SEND_QUEUE");
        // the package makes the intent explicit, as newer systems require for services
        intent.setPackage(getPackageName());
        // Flag 1 is BIND_AUTO_CREATE, which starts the service if it is not already running.
        this.bindService(intent, this.serviceConnection, 1);
        // Night mode is forced on while this screen lives, before applyTheme reads it; onDestroy
        // passes null to ThemeManager again.
        ThemeManager.getInstance(this).setNightMode(Boolean.valueOf(true));
        this.applyTheme();
    }

    @Override
    protected void onDestroy() {
        ThemeManager.getInstance(this).setNightMode((Boolean) null);
        if (this.loginTask != null) {
            // cancel(true) also interrupts the task's worker thread if it is running.
            this.loginTask.cancel(true);
        }

        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (this.relationTask != null) {
            this.relationTask.cancel(true);
        }

        if (this.toast != null && this.toast.isDismissed()) {
            this.toast.cancel();
        }

        // Unbinds without a check, since onCreate always binds this connection.
        this.unbindService(this.serviceConnection);
        super.onDestroy();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager themeManager = ThemeManager.getInstance(this);
        // The divider drawable is fetched through ThemeManager so that it follows the active
        // theme.
        this.listView.setDivider(themeManager.getDrawable(2130837769));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handledKey = true;
        // Key code 4 is the back key. A running login is cancelled; in edit mode the right button
        // runs onAction(0), which leaves edit mode; otherwise the left button runs onAction(1).
        if (keyCode == 4) {
            if (!this.idle) {
                this.loginTask.cancel(true);
            } else if (this.editMode) {
                this.baseLayout.rightButton.performClick();
            } else {
                this.baseLayout.leftButton.performClick();
            }
        } else {
            handledKey = super.onKeyDown(keyCode, event);
        }
        return handledKey;
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    protected void onAction(int action) {
        switch (action) {
            case 0:
                if (this.adapter != null) {
                    // Each press flips edit mode and relabels the right button between done and
                    // manage.
                    this.editMode = !this.editMode;
                    if (this.editMode) {
                        this.setButtons(1, this.getString(R.string.back), this.getString(R.string.accounts), this.getString(R.string.done));
                    } else {
                        this.setButtons(1, this.getString(R.string.back), this.getString(R.string.accounts), this.getString(R.string.manage_accounts));
                    }

                    if (this.selectionStates != null && this.selectionStates.size() != 0) {
                        for (int index = 0; index < this.selectionStates.size(); index++) {
                            String name = ((AccountInfo) this.accounts.get(index)).username;
                            // Usernames are matched against AppState.currentToken ignoring case;
                            // the match gets 4 in edit mode or 0 outside it, and the others get 5
                            // or 1. For example, [a, b] with b matching becomes [5, 4] in edit
                            // mode.
                            if (name != null && name.equalsIgnoreCase(AppState.currentToken)) {
                                this.selectionStates.set(index, this.editMode ? 4 : 0);
                            } else {
                                this.selectionStates.set(index, this.editMode ? 5 : 1);
                            }
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (this.accounts != null) {
                    // The account list is saved before anything else, so deletions persist even
                    // when the screen does not close.
                    AccountInfo current = AccountUtils.findAccount(this.accounts, AppState.currentToken);
                    AccountUtils.saveAccounts(this, this.accounts);
                    if (current == null && this.accounts != null && this.accounts.size() != 0) {
                        // 当前账号已被删除，自动登录列表中的第一个账号
                        if (this.idle) {
                            // The first remaining account logs in with its username, password, uid
                            // and token; the break skips finish, and when a login is already
                            // running nothing more happens.
                            AccountInfo first = (AccountInfo) this.accounts.get(0);
                            this.loginTask = new AccountManagerLoginTask(this);
                            try {
                                this.loginTask.execute(new String[]{first.username, first.password, first.uid, first.token});
                            } catch (RejectedExecutionException e) {
                                AppUtils.logException(e);
                            }
                        }
                        break;
                    }
                }
                // Reached when the list is null or empty, or still holds the current account.
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A login still running at pause is abandoned: its progress dialog is closed and idle is
        // restored, so the back key acts normally again.
        if (!this.idle && this.loginTask != null && !this.loginTask.isCancelled()) {
            this.dialog.dismiss();
            this.loginTask.cancel(true);
            this.idle = true;
        }

        if (this.toast != null && this.toast.isDismissed()) {
            this.toast.cancel();
        }
    }

    @Override
    protected void onStop() {
        if (this.relationTask != null && !this.relationTask.isCancelled()) {
            // The relation task is created only in onCreate, so returning after onStop does not
            // start it again.
            this.relationTask.cancel(true);
        }

        super.onStop();
    }

    void removeAccount(String accountName) {
        if (accountName == null) {
            // A null name is looked up as the empty string.
            accountName = "";
        }

        AccountInfo account = AccountUtils.findAccount(this.accounts, accountName);
        if (account != null) {
            int index = AccountUtils.indexOfAccount(this.accounts, accountName);
            // Deleting the logged-in account also clears login info, the account cache and the
            // global user fields, and broadcasts actionDeleteCurrentUser.
            if (AppState.currentConfig != null && AppState.currentConfig.username != null
                    && account.username.equals(AppState.currentConfig.username)) {
                AppUtils.clearLoginInfo();
                AppUtils.clearAccountCache();
                AppState.currentConfig = null;
                AppState.currentToken = null;
                MainTabActivity.userName = null;
                MainTabActivity.userPassword = null;
                this.sendBroadcast(new Intent(Constants.actionDeleteCurrentUser));
            }

            // The same index is removed from both lists to keep rows and states aligned, and the
            // change is saved right away.
            this.accounts.remove(index);
            this.selectionStates.remove(index);
            AccountUtils.saveAccounts(this, this.accounts);
            this.adapter.notifyDataSetChanged();
        }
    }

    final void showProgressDialog(int messageId) {
        // The dialog is kept in a field so onPause and onDestroy can dismiss it.
        this.dialog = AppUtils.createProgressDialog(messageId, this, 1);
        this.dialog.show();
    }

    @Override
    public void onPageLoaded(int what, String accountName) {
        switch (what) {
            case 0: {
                // Instead of acting inside the callback, it puts the name in a Bundle under
                // "account_name" and queues message 0 on accountHandler.
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("account_name", accountName);
                message.setData(bundle);
                this.accountHandler.sendMessage(message);
                break;
            }
            default:
                break;
        }
    }

    final void showRemoveConfirm(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.confirm_sure_to_delete);
        builder.setNegativeButton(R.string.cancel, new AccountManagerCancelListener(this));
        // The remove listener receives the row position of the account to delete.
        builder.setPositiveButton(R.string.confirm_ok, new AccountRemoveListener(this, position));
        builder.show();
    }
}
