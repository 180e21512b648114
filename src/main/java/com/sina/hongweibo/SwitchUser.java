/*
 * Runs the login and account-switching screen. It offers saved usernames as suggestions, signs in
 * through BusinessFacade, and stores the account at the front of the recent-accounts list. It also
 * reacts to results from the registration, password-retrieval and profile screens. A login result
 * arrives at deliverLoginResult, which closes the dialog opened by showProgress and then either
 * completes the switch, asks for profile details or shows the error. Static state carries the
 * outcome to other screens: accounts, fillInfoRequested, xunfeiNetMode and the AppState and
 * MainTabActivity fields. Broadcasts announce a finished switch, and the send-queue service is
 * bound in onCreate and unbound in onDestroy.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.appmarket.util.UpdateHelper;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ApiErrorResult;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.sendqueue.SendService;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.VipPromptManager;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Implements OnKeyListener so the two input fields can open the soft keyboard. Implements
 * MessageActionListener so an InputDialog opened for a server error can hand its page info back
 * and retry the login.
 */
public class SwitchUser extends BaseActivity implements View.OnKeyListener, MessageActionListener {
    /**
     * Recent accounts, shared statically so onKeyDown and onActivityResult see the same list;
     * onCreate loads it and onResume reloads it when it is null or empty.
     */
    public static List accounts;
    /**
     * Set by handleXunfeiCode: stays 0 until a code is entered, then 1 for open and 2 for closed.
     */
    public static int xunfeiNetMode = 0;
    /**
     * Saved users whose usernames fill the autocomplete suggestions; onCreate replaces a null
     * result with an empty list.
     */
    List accountList;
    ListView accountListView;
    SendService sendQueueService;
    ServiceConnection sendQueueConnection = new SwitchUserServiceConnection(this);
    AccountInfo currentAccount;
    Dialog progressDialog;
    SwitchUserLoginTask loginTask;
    AutoCompleteTextView usernameInput;
    EditText passwordInput;
    /**
     * Read by onLoginResult when a login fails: lastError picks how the failure is handled and
     * errorMessage is the text toasted.
     */
    CharSequence errorMessage;
    Throwable lastError;
    /**
     * Set true in onCreate. onActivityResult starts a login task only while it is true, and
     * onDestroy cancels a running task only while it is false.
     */
    boolean firstLoad;
    /**
     * Page info from the latest ServerException or InputDialog callback.
     */
    PageInfo accountCallback;
    /**
     * Set when the registration screen (request code 0) returns; it makes the back key exit the
     * app path instead of returning a result.
     */
    private boolean returnedFromCancel = false;
    /**
     * True only when started with the add_new_account action; it changes button labels, theming,
     * back-key handling and where a successful login leads.
     */
    boolean addingAccount = false;
    private Button loginButton;
    private Button registerButton;
    /**
     * Raised when registration results ask for profile details; this class sets it but never
     * clears it.
     */
    public static boolean fillInfoRequested = false;
    /**
     * At most one error popup is kept; handleError dismisses the old one before showing a new one.
     */
    private InputDialog errorPopup;
    private DialogInterface.OnClickListener statementClickListener = new DismissClickListener(this);

    // Entry points for the login task and dialog listeners to reach the private handlers.
    static void deliverLoginResult(SwitchUser user, Boolean bool) {
        user.onLoginResult(bool);
    }

    static void promptRetry(SwitchUser user, String name, String password) {
        user.showRetryDialog(name, password);
    }

    /**
     * Logs in with the given name and password and refreshes that user's record in the
     * recent-accounts list, creating the record if none matches. It saves the list and makes the
     * login the current session, returning true. Any exception, including a failed login, is
     * logged and gives false.
     */
    public static boolean saveAccount(String name, String password, Context context) {
        try {
            List recentAccounts = AccountUtils.getRecentAccounts(context);
            AccountInfo findAccount = AccountUtils.findAccount(recentAccounts, name);
            if (findAccount == null) {
                findAccount = new AccountInfo();
                findAccount.username = name;
            }
            // If this throws, none of the saves below run and the catch returns false.
            AccountInfo login = BusinessFacade.getInstance(context).login(context, name, password, null);
            // The stored record keeps the session credentials but not the password.
            findAccount.password = null;
            findAccount.nick = login.nick;
            findAccount.gsid = login.gsid;
            findAccount.uid = login.uid;
            findAccount.setToken(login.getToken());
            findAccount.setTokenSecret(login.getTokenSecret());
            findAccount.setCookie(login.getCookie());
            findAccount.setAvatarUrl(login.getAvatarUrl());
            findAccount.setLocation(login.getLocation());
            // Moves the account to the head of the recent list, then persists the whole list.
            AccountUtils.putAccountFirst(recentAccounts, findAccount);
            AccountUtils.saveAccounts(context, recentAccounts);
            if (login != null) {
                // The session user gets the trimmed name, while a newly created stored record
                // keeps the name as given.
                login.username = name.trim();
                setCurrentAccount(name, password, login, context);
                return true;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(new ColorDrawable(-460552));
        // A null action means a normal login; only the add_new_account action turns on add-account
        // mode.
        this.addingAccount = getIntent().getAction() == null ? false : getIntent().getAction().equals("com.sina.hongweibo.action.add_new_account");
        initLayout((int) R.layout.login);
        if (this.addingAccount) {
            setButtons(1, getString(R.string.add_account), getString(R.string.feedback), null);
        } else {
            setButtons(1, getString(R.string.login), getString(R.string.feedback), null, false);
        }
        this.returnedFromCancel = false;
        this.firstLoad = true;
        List arrayList = new ArrayList();
        this.accountList = AppUtils.getSavedUsers();
        // A null saved-user list becomes empty so the loop and adapter below still work.
        if (this.accountList == null) {
            this.accountList = new ArrayList();
        }
        for (AccountInfo accountInfo : (List<AccountInfo>) this.accountList) {
            arrayList.add(accountInfo.username);
        }
        this.passwordInput = (EditText) findViewById(R.id.password);
        this.usernameInput = (AutoCompleteTextView) findViewById(R.id.uname);
        this.passwordInput.setOnKeyListener(this);
        this.usernameInput.setOnKeyListener(this);
        this.usernameInput.setAdapter(new ArrayAdapter(this, 17367050, arrayList));
        this.passwordInput.setImeOptions(6);
        this.loginButton = (Button) findViewById(R.id.LoginButton);
        this.loginButton.setOnClickListener(new SwitchUserLoginClickListener(this));
        this.registerButton = (Button) findViewById(R.id.RegisterButton);
        this.registerButton.setOnClickListener(new ButtonClickListener(this));
        // Refreshes the shared static list every time the screen is created.
        accounts = AccountUtils.getRecentAccounts(this);
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(getString(R.string.search_discover));
        arrayList2.add(getString(R.string.nearby_location));
        arrayList2.add(getString(R.string.topic));
        SwitchUserAdapter switchUserAdapter = new SwitchUserAdapter(this, this);
        this.accountListView = (ListView) findViewById(R.id.UserLogoListView);
        // When accounts must be hidden, the list and its title stay in the layout but are
        // invisible, and no adapter or click listener is attached.
        if (AppUtils.shouldHideAccountList(this)) {
            this.accountListView.setVisibility(View.INVISIBLE);
            findViewById(R.id.UserLogoListTitle).setVisibility(View.INVISIBLE);
        } else {
            this.accountListView.setDivider(null);
            this.accountListView.setAdapter(switchUserAdapter);
            this.accountListView.setOnItemClickListener(new LookAroundItemClickListener(this));
        }
        // Keeps the keyboard closed when the screen opens; onKey opens it on request.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.usernameInput.getWindowToken(), 2);
        }
        Intent intent = new Intent();
        intent.setAction("com.sina.hongweibo.action.SEND_QUEUE");
        // the package makes the intent explicit, as newer systems require for services
        intent.setPackage(getPackageName());
        // Bound here and unbound in onDestroy; SwitchUserServiceConnection receives the
        // connection.
        bindService(intent, this.sendQueueConnection, 1);
        // Must follow the findViewById calls above, because applyTheme uses accountListView and
        // loginButton.
        applyTheme();
        // Shown at most once: the preference defaults to true and is written false right after the
        // dialog is shown.
        if (AppUtils.isStatementRequired(this) && SettingsPref.getPrefs(this).getBoolean("show_statement", true)) {
            showStatement();
            saveStatementShown(false);
        }
    }

    /**
     * A statement dialog whose single button is handled by statementClickListener.
     */
    private void showStatement() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.statement_title)).setMessage(getString(R.string.statement_message)).setNeutralButton(R.string.ok, this.statementClickListener).create().show();
    }

    private void saveStatementShown(boolean z) {
        SharedPreferences.Editor edit = SettingsPref.getPrefs(this).edit();
        edit.putBoolean("show_statement", z);
        edit.commit();
    }

    @Override
    public void applyTheme() {
        // Recomputes add-account mode from the intent, so a theme change outside onCreate still
        // sees the right mode.
        this.addingAccount = getIntent().getAction() == null ? false : getIntent().getAction().equals("com.sina.hongweibo.action.add_new_account");
        // Only the add-account screen takes its full theme from ThemeManager; the normal login
        // screen resets just the login button background.
        if (this.addingAccount) {
            super.applyTheme();
            ThemeManager instance = ThemeManager.getInstance(this);
            this.accountListView.setBackgroundDrawable(AppUtils.getListBackground(getApplicationContext()));
            ((ImageView) findViewById(R.id.blueV)).setImageDrawable(instance.getDrawable(R.drawable.btn_search));
            ((TextView) findViewById(R.id.dispname_des)).setTextColor(instance.getColor(R.color.dispname_des_text_color));
            ((TextView) findViewById(R.id.version_name_tv)).setTextColor(instance.getColor(R.color.dispname_des_text_color));
            this.loginButton.setBackgroundDrawable(instance.getDrawable(R.drawable.login_btnbg));
            this.loginButton.setTextColor(instance.getColor(R.color.white));
            return;
        }
        this.loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btnbg));
    }

    // Hidden debug codes typed into the username and password fields.
    final boolean isWatermarkCode() {
        // Returns true only when both fields match the watermark pair exactly, and changes nothing
        // else.
        String editable = this.usernameInput.getText().toString();
        String editable2 = this.passwordInput.getText().toString();
        return editable.equals("showwm") && editable2.equals("*#code2011#*");
    }

    /**
     * Returns true when either fast-scroll pair matched, after setting the global
     * WeiboApplication.fastScrollEnabled flag and showing a title-only dialog as confirmation.
     * Otherwise it returns false and changes nothing.
     */
    final boolean handleFastScrollCode() {
        boolean z = true;
        String editable = this.usernameInput.getText().toString();
        String editable2 = this.passwordInput.getText().toString();
        if (editable.equals("fastscroll") && editable2.equals("*#fastscroll#*")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("enable fast scroll");
            WeiboApplication.fastScrollEnabled = true;
            builder.create().show();
        } else if (editable.equals("nofastscroll") && editable2.equals("*#nofastscroll#*")) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle("disable fast scroll");
            WeiboApplication.fastScrollEnabled = false;
            builder2.create().show();
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Follows the same pattern as handleFastScrollCode but records the choice in xunfeiNetMode (1
     * open, 2 closed); both pairs share one password.
     */
    final boolean handleXunfeiCode() {
        boolean z = true;
        String editable = this.usernameInput.getText().toString();
        String editable2 = this.passwordInput.getText().toString();
        if (editable.equals("xunfeinetopen") && editable2.equals("*#code2011#*")) {
            xunfeiNetMode = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("xunfei net is open");
            builder.create().show();
        } else if (editable.equals("xunfeinetclose") && editable2.equals("*#code2011#*")) {
            xunfeiNetMode = 2;
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle("xunfei net is closed");
            builder2.create().show();
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Shown after a network error. Cancel goes to SwitchUserCancelListener, and Retry passes the
     * same name and password to ConfirmLoginListener for a new attempt.
     */
    private void showRetryDialog(String name, String password) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.net_err);
        builder.setMessage(R.string.retry_inquiry);
        builder.setNegativeButton(R.string.cancel, new SwitchUserCancelListener(this));
        builder.setPositiveButton(R.string.retry, new ConfirmLoginListener(this, name, password));
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_no_location, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        boolean z;
        // Any key other than 4 (KEYCODE_BACK) gets default handling. Back also gets default
        // handling while adding an account with saved accounts and no cancelled registration; it
        // then reports RESULT_OK and marks the login changed. For example, back pressed with two
        // saved accounts in add mode returns to the caller. Back pressed on the plain login screen
        // takes the exit path below.
        if (i != 4 || (accounts.size() != 0 && !this.returnedFromCancel && this.addingAccount)) {
            if (i == 4 && accounts.size() != 0) {
                AppUtils.setLoginChanged(true);
                setResult(-1, null);
            }
            z = super.onKeyDown(i, keyEvent);
        } else {
            // Exit path: MainTabActivity is flagged to exit, the caller gets RESULT_CANCELED, and
            // the key is reported as unconsumed.
            MainTabActivity.exitPending = true;
            setResult(0, null);
            finish();
            z = false;
        }
        return z;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean z = true;
        switch (menuItem.getItemId()) {
            case R.id.main_menu_settings:
                startActivity(new Intent(this, SettingsPref.class));
                break;
            case R.id.main_menu_resetPwd:
                // Request code 3: an OK result finishes this screen in onActivityResult.
                startActivityForResult(new Intent(this, RetrivePwdActivity.class), 3);
                break;
            case R.id.main_menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                // Unknown menu items are reported as unhandled.
                z = false;
                break;
        }
        return z;
    }

    @Override
    public void onPause() {
        super.onPause();
        // switchUserPending is true only while this screen is resumed.
        MainTabActivity.switchUserPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab indexes 9, 10 and 11 are not kept and fall back to 0.
        if (MainTabActivity.currentTabIndex == 9 || MainTabActivity.currentTabIndex == 10 || MainTabActivity.currentTabIndex == 11) {
            MainTabActivity.currentTabIndex = 0;
        }
        // Reloads the shared list when it is null or empty.
        if (accounts == null || accounts.size() == 0) {
            accounts = AccountUtils.getRecentAccounts(this);
        }
        MainTabActivity.switchUserPending = true;
        Intent intent = getIntent();
        if (intent != null) {
            // Add-account mode hides the account list on every resume; the title is removed from
            // the layout (GONE) rather than only made invisible.
            if (intent.getAction() != null && intent.getAction().equals("com.sina.hongweibo.action.add_new_account")) {
                this.accountListView.setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.UserLogoListTitle)).setVisibility(View.GONE);
            }
            // An update check is scheduled only while no account is active.
            if (AppState.currentConfig == null) {
                UpdateHelper.scheduleUpdateCheck(getApplicationContext());
            }
        }
    }

    @Override
    protected void onAction(int i) {
        // 0 opens registration. 1 opens password retrieval on the login screen but closes the
        // add-account screen.
        switch (i) {
            case 0:
                startRegister();
                return;
            case 1:
                if (!this.addingAccount) {
                    startActivityForResult(new Intent(this, RetrivePwdActivity.class), 3);
                    return;
                } else {
                    finish();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Non-OK results only matter for code 0, which marks the screen as returned from a cancel.
        // For example, cancelling registration and then pressing back exits instead of returning a
        // result.
        if (i2 != -1) {
            if (i == 0) {
                this.returnedFromCancel = true;
            }
            return;
        }
        switch (i) {
            case 0:
                this.returnedFromCancel = true;
                break;
            case 1:
                // The login extra defaults to true, so its absence still logs in; the mail domain
                // suffix is appended to the username before the task runs.
                if (intent != null && intent.getBooleanExtra("login", true)) {
                    try {
                        // A task starts only while firstLoad is true; the screen finishes whether
                        // or not one started.
                        if (this.firstLoad) {
                            this.loginTask = new SwitchUserLoginTask(this);
                            this.loginTask.execute(new String[]{intent.getStringExtra("com.sina.hongweibo.RegisterActivity1.USRNAME") + "@3g.mail.example", intent.getStringExtra("com.sina.hongweibo.RegisterActivity1.PASSWORD")});
                            sendBroadcast(new Intent(Constants.actionSwitchUser));
                        }
                    } catch (RejectedExecutionException e) {
                        AppUtils.logException(e);
                    }
                }
                finish();
                return;
            case 2:
                break;
            case 3:
                finish();
                return;
            case 4:
                // The follow-up screen finished OK, so the current account is cached, the session
                // is reset with nulls, switch broadcasts are sent and RESULT_OK is returned.
                AppUtils.setLoginChanged(true);
                AppUtils.saveCurrentUser(this.currentAccount, getCacheDir().getPath(), this);
                AppUtils.setSession((Context) this, (String) null, (AccountInfo) null);
                sendBroadcast(new Intent(Constants.actionSwitchUserDone));
                sendBroadcast(new Intent(Constants.actionSwitchUser));
                setResult(-1, null);
                finish();
                return;
            default:
                return;
        }
        // Reached only for codes 0 and 2 with RESULT_OK.
        if (intent.getBooleanExtra("fillinfo", false)) {
            fillInfoRequested = true;
        }
        String stringExtra = intent.getStringExtra("com.sina.hongweibo.RegisterActivity1.NICKNAME");
        String stringExtra2 = intent.getStringExtra("com.sina.hongweibo.RegisterActivity1.USRNAME");
        String stringExtra3 = intent.getStringExtra("com.sina.hongweibo.RegisterActivity1.PASSWORD");
        String stringExtra4 = intent.getStringExtra("gsidreg");
        String stringExtra5 = intent.getStringExtra("uidreg");
        this.currentAccount = new AccountInfo();
        this.currentAccount.gsid = stringExtra4;
        this.currentAccount.uid = stringExtra5;
        this.currentAccount.nick = stringExtra;
        // Without both a gsid and a uid nothing more happens and the screen stays open.
        if (!TextUtils.isEmpty(stringExtra4) && !TextUtils.isEmpty(stringExtra5)) {
            if (!(stringExtra2 == null || stringExtra2.length() == 0)) {
                // A non-empty username sets the active config's profile state to 1, the value
                // onLoginResult treats as complete.
                AppState.currentConfig.profileState = 1;
            }
            // Records in its own preferences file that a new account was just created.
            SharedPreferences.Editor edit = getSharedPreferences("com.sina.hongweibo.action.account_new", 0).edit();
            edit.putBoolean("com.sina.hongweibo.action.account_new", true);
            edit.commit();
            // Email sign-ups and profile-fill results stop here; the steps below handle a fresh
            // registration.
            if (intent.getBooleanExtra("emailreg", false) || intent.getBooleanExtra("fillinfo", false)) {
                finish();
                return;
            }
            fillInfoRequested = true;
            AppUtils.saveCurrentUser(AppState.currentConfig, getCacheDir().getAbsolutePath(), this);
            AccountInfo findAccount = AccountUtils.findAccount(accounts, stringExtra2);
            if (findAccount == null) {
                findAccount = new AccountInfo();
                findAccount.username = stringExtra2;
            }
            if (findAccount != null) {
                findAccount.nick = stringExtra;
                findAccount.password = stringExtra3;
                // the sign-up page names the account by its nickname alone
                findAccount.username = TextUtils.isEmpty(stringExtra2) ? stringExtra : stringExtra2;
                findAccount.gsid = stringExtra4;
                findAccount.uid = stringExtra5;
                // Puts the new account at the head of the shared list and saves it.
                AccountUtils.putAccountFirst(accounts, findAccount);
                AccountUtils.saveAccounts(this, accounts);
                this.currentAccount.nick = stringExtra;
                this.currentAccount.gsid = stringExtra4;
                this.currentAccount.uid = stringExtra5;
                this.currentAccount.username = findAccount.username;
                // Makes it the session account; storeCurrentAccount reads currentAccount, so its
                // fields are set first.
                storeCurrentAccount(findAccount.username, findAccount.password);
                AppUtils.saveCurrentUser(this.currentAccount, getCacheDir().getPath(), this);
                fillInfoRequested = true;
                Intent intent2 = new Intent(this, RegisterSquareActivity.class);
                intent2.putExtra("mode", 8);
                intent2.putExtra("isAdd", this.addingAccount);
                // Opens mode 8 under request code 4, passing add-account mode in the isAdd extra.
                startActivityForResult(intent2, 4);
                sendBroadcast(new Intent(Constants.actionSwitchUserDone));
                sendBroadcast(new Intent(Constants.actionSwitchUser));
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // firstLoad false with a live, uncancelled task means a login is in progress, so its
        // progress dialog is dismissed and the task cancelled.
        if (!(this.firstLoad || this.loginTask == null || this.loginTask.isCancelled())) {
            this.progressDialog.dismiss();
            this.loginTask.cancel(true);
            this.firstLoad = true;
        }
        // Pairs with the bindService call in onCreate.
        unbindService(this.sendQueueConnection);
    }

    private void onLoginResult(Boolean bool) {
        // progressDialog must already exist, as created by showProgress.
        this.progressDialog.dismiss();
        if (bool.booleanValue()) {
            // profileState 1 means the account is complete, so the switch is finished and
            // announced. Any other state sends the user to FillInfoActivity first, whose result
            // comes back as request code 0.
            if (this.currentAccount.profileState == 1) {
                AppUtils.setLoginChanged(true);
                AppUtils.saveCurrentUser(this.currentAccount, getCacheDir().getPath(), this);
                sendBroadcast(new Intent(Constants.actionSwitchUserDone));
                sendBroadcast(new Intent(Constants.actionSwitchUser));
                VipPromptManager.clearUserInfo();
                VipPromptManager.getInstance().refresh(getApplicationContext());
                // Adding an account reopens the main tabs on the home timeline instead of
                // returning a result to the caller.
                if (this.addingAccount) {
                    MainTabActivity.currentTabIndex = 0;
                    Intent intent = new Intent(this, MainTabActivity.class);
                    intent.setAction(Constants.actionUpdateHome);
                    intent.putExtra("MODE_KEY", 0);
                    startActivity(intent);
                    finish();
                    return;
                }
                setResult(-1, null);
                MainTabActivity.currentTabIndex = 0;
                finish();
                return;
            }
            Intent intent2 = new Intent(this, FillInfoActivity.class);
            intent2.putExtra("USER", this.currentAccount);
            startActivityForResult(intent2, 0);
        } else {
            // A server error that carries its own message just shows errorMessage.
            if (this.lastError != null && this.lastError instanceof ServerException) {
                ApiErrorResult errorResult = ((ServerException) this.lastError).getErrorResult();
                if (errorResult != null && errorResult.hasMessage()) {
                    ToastHelper.showText(this, this.errorMessage, Toast.LENGTH_SHORT);
                    return;
                }
            }
            boolean z;
            if (this.lastError != null) {
                this.progressDialog.setTitle(R.string.login_failed);
                // handleError in this class always returns true, so the toast below appears only
                // when there is no lastError.
                z = handleError(this.lastError, getApplication());
            } else {
                z = false;
            }
            if (!z) {
                ToastHelper.showText(this, this.errorMessage, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public boolean handleError(Throwable th, Context context) {
        // The base handler goes first; if it takes the error, nothing else is shown.
        if (handleServerError(th, context)) {
            return true;
        }
        // Errors that carry page info open an InputDialog with this activity as listener;
        // onItemRemoved then retries the login with the returned page info.
        if ((th instanceof ServerException) && ((ServerException) th).hasPageInfo()) {
            if (this.errorPopup != null) {
                this.errorPopup.dismiss();
            }
            this.accountCallback = ((ServerException) th).getPageInfo();
            this.errorPopup = new InputDialog(this, this.accountCallback, this);
            this.errorPopup.show();
        } else {
            // Every other error becomes a short toast built from the error info.
            ToastHelper.showText(this, AppUtils.getErrorMessage(this, AppUtils.getErrorInfo(th)), 0);
        }
        // Always reports the error as handled.
        return true;
    }

    final boolean startRegister() {
        // Uses request code 0; always returns false.
        startActivityForResult(new Intent(this, RegisterHomeActivity.class), 0);
        return false;
    }

    final void showProgress(int i) {
        // The dialog is indeterminate and cannot be cancelled by the user; onLoginResult or
        // onDestroy closes it.
        this.progressDialog = ProgressDialog.show(this, null, getResources().getString(i), true);
        this.progressDialog.setCancelable(false);
    }

    private static void setCurrentAccount(String name, String password, AccountInfo accountInfo, Context context) {
        // Publishes the account as the app-wide session and caches it.
        AppState.currentConfig = accountInfo;
        // currentToken is set to the login name.
        AppState.currentToken = name;
        AppUtils.saveCurrentUser(accountInfo, (String) null, (Context) null);
    }

    final void storeCurrentAccount(String name, String password) {
        // Uses currentAccount, so callers must set its fields first.
        setCurrentAccount(name, password, this.currentAccount, this);
    }

    @Override
    public boolean onSearchRequested() {
        // Reports the search key as handled without opening a search.
        return true;
    }

    @Override
    public void onItemAdded(PageInfo pageInfo) {
        // Keeps the latest page info from the InputDialog.
        this.accountCallback = pageInfo;
    }

    @Override
    public void onItemRemoved(PageInfo pageInfo) {
        this.accountCallback = pageInfo;
        // Stores the page info, then retries the login by simulating a press of the login button.
        this.loginButton.performClick();
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        switch (view.getId()) {
            case R.id.uname:
            case R.id.password:
                // Key code 23 on either field opens the soft keyboard for that field.
                if (i == 23) {
                    ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                    break;
                }
                break;
        }
        // Returning false lets the field handle the key as usual.
        return false;
    }
}
