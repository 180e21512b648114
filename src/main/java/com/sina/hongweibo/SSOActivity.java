/*
 * Runs a single sign-on screen. onCreate reads appKey and redirectUri from the launching intent
 * and loads the recent accounts into the static accounts list. It then shows a username/password
 * form, or an account list when a cached account exists on disk. startTokenTask runs a LoginTask
 * with one account's credentials. onLoginResult then dismisses the dialog opened by showProgress,
 * records the account and starts GetAccessTokenActivity. onActivityResult either hands that
 * activity's result back to the caller and ends the process, or rebuilds the account list.
 */
package com.sina.hongweibo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class SSOActivity extends BaseActivity implements PageLoadListener, MessageActionListener {
   private Button loginButton;
   EditText usernameInput;
   EditText passwordInput;
   /**
    * Starts true. onDestroy cancels tokenTask only after busy has been set false, so no task is
    * cancelled while this stays true.
    */
   boolean busy = true;
   AccountInfo loginAccount;
   PageInfo pageInfo;
   Throwable lastError;
   CharSequence toastMessage;
   LoginTask tokenTask;
   /**
    * When set, the action-1 button rebuilds the account list instead of finishing. onDestroy
    * clears it.
    */
   boolean retryPending = false;
   private Dialog progressDialog;
   private String appKey;
   private String redirectUri;
   private ListView accountListView;
   private AccountListAdapter accountAdapter;
   private AccountInfo cachedAccount;
   private InputDialog errorPopup;
   private boolean firstLaunch = true;
   /**
    * Static, so every instance shares it. accountStates, filled by initAccountList, holds one
    * entry per element at the same index.
    */
   static List accounts;
   static List accountStates;
   Handler handler = new Handler();
   Runnable delayedReload = new SsoLoginRunnable(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.appKey = this.getIntent().getStringExtra("appKey");
      this.redirectUri = this.getIntent().getStringExtra("redirectUri");
      accounts = AccountUtils.getRecentAccounts(this);
      this.cachedAccount = AppUtils.loadCachedAccount(this.getCacheDir().getPath());
      // A cached account selects the list view; without one the user must type credentials.
      if (this.cachedAccount == null) {
         this.initLoginView();
      } else {
         this.initAccountList();
      }

   }

   final void initLoginView() {
      this.initLayout(R.layout.ssoactivitynouser);
      this.setButtons(1, this.getString(R.string.cancel), this.getString(R.string.app_name), (String)null);
      TextView titleView = (TextView)this.findViewById(2131756088);
      titleView.setBackgroundDrawable(this.getResources().getDrawable(2130838787));
      this.usernameInput = (EditText)this.findViewById(2131756072);
      this.passwordInput = (EditText)this.findViewById(2131756074);
      this.loginButton = (Button)this.findViewById(2131756075);
      this.loginButton.setOnClickListener(new LoginClickListener(this));
   }

   private void initAccountList() {
      this.initLayout(R.layout.ssoactivityuserlist);
      this.setButtons(1, this.getString(R.string.cancel), this.getString(R.string.account_list), (String)null);
      ((TextView)this.findViewById(2131756088)).setBackgroundDrawable(this.getResources().getDrawable(2130838787));
      if (accounts != null && accounts.size() != 0) {
         // Rebuilt on every call. add(index, …) appends, because index grows by one per pass.
         accountStates = new ArrayList(accounts.size());

         // 0 marks the cached (current) account, 1 every other one
         for(int index = 0; index < accounts.size(); ++index) {
            // A null username never matches, so such an entry is marked 1.
            if (((AccountInfo)accounts.get(index)).username != null && ((AccountInfo)accounts.get(index)).username.equals(this.cachedAccount.username)) {
               accountStates.add(index, Integer.valueOf(0));
            } else {
               accountStates.add(index, Integer.valueOf(1));
            }
         }

         // delayedReload is posted, 1000 ms later, only on the first build that has exactly one
         // account. firstLaunch then stays false, so rebuilds from onActivityResult or onAction
         // never post it again.
         if (this.firstLaunch && accounts.size() == 1) {
            this.firstLaunch = false;
            this.handler.postDelayed(this.delayedReload, 1000L);
         }
      } else {
         this.initLoginView();
      }

      this.accountListView = (ListView)this.findViewById(2131756076);
      this.accountAdapter = new AccountListAdapter(this);
      this.accountListView.setAdapter(this.accountAdapter);
      this.accountListView.setOnItemClickListener(new SSOAccountItemClickListener(this));
      this.accountListView.setDivider(this.getResources().getDrawable(2130837769));
   }

   /**
    * Each call replaces tokenTask, so onDestroy can cancel only the most recent task. The four
    * strings go in the order username, password, token, tokenSecret. A rejected execution is only
    * logged.
    */
   void startTokenTask(AccountInfo account) {
      this.tokenTask = new LoginTask(this);

      try {
         this.tokenTask.execute(new String[]{account.username, account.password, account.token, account.tokenSecret});
      } catch (RejectedExecutionException e) {
         AppUtils.logException(e);
      }

   }

   /**
    * onLoginResult dismisses progressDialog without a null check, so this must have run before it.
    */
   final void showProgress(int messageId) {
      this.progressDialog = ProgressDialog.show(this, (CharSequence)null, this.getResources().getString(messageId), true);
      this.progressDialog.setCancelable(false);
   }

   void onLoginResult(Boolean success) {
      this.progressDialog.dismiss();
      if (success.booleanValue()) {
         // The account is written to the cache only when none is cached yet, so an existing cached
         // account is kept.
         if (AppUtils.loadCachedAccount(this.getCacheDir().getPath()) == null) {
            AppUtils.setLoginState(true);
            AppUtils.saveCachedAccount(this.loginAccount, this.getCacheDir().getPath(), this);
         }

         // indexOfAccount returns -1 for an unknown uid. Only then is the account appended and the
         // list saved, so a uid already present is not added twice here.
         if (AccountUtils.indexOfAccount(accounts, this.loginAccount.uid) == -1) {
            AccountUtils.putAccountLast(accounts, this.loginAccount);
            AccountUtils.saveAccounts(this, accounts);
         }

         Intent intent = new Intent(this, GetAccessTokenActivity.class);
         intent.putExtra("clientId", this.appKey);
         intent.putExtra("redirectUri", this.redirectUri);
         intent.putExtra("accessToken", this.loginAccount.getAccessToken());
         // onActivityResult ignores this request code and decides from resultCode and the
         // getAccessToken extra alone.
         this.startActivityForResult(intent, 1);
      } else {
         if (this.lastError != null) {
            // handleError in this class returns true on every path, so this toast appears only if
            // a subclass override returns false. When lastError is null, toastMessage is shown
            // directly.
            if (!this.handleError(this.lastError, this.getApplication())) {
               ToastHelper.showText(this, this.toastMessage, Toast.LENGTH_SHORT);
            }
         } else {
            ToastHelper.showText(this, this.toastMessage, Toast.LENGTH_SHORT);
         }

      }
   }

   @Override
   public boolean handleError(Throwable error, Context context) {
      // handleServerError gets the first chance; only errors it leaves unhandled reach the popup
      // or the toast.
      if (!this.handleServerError(error, context)) {
         if (error instanceof ServerException && ((ServerException)error).hasPageInfo()) {
            // Any earlier popup is dismissed first, so at most one InputDialog from this method is
            // showing. pageInfo keeps the page it displays.
            if (this.errorPopup != null) {
               this.errorPopup.dismiss();
            }

            this.pageInfo = ((ServerException)error).getPageInfo();
            this.errorPopup = new InputDialog(this, this.pageInfo, this);
            this.errorPopup.show();
         } else {
            String message = AppUtils.getErrorText(this, AppUtils.describeError(error));
            ToastHelper.showText(this, message, Toast.LENGTH_SHORT);
         }
      }

      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      this.retryPending = false;
      if (!this.busy && this.tokenTask != null && !this.tokenTask.isCancelled()) {
         this.progressDialog.dismiss();
         this.tokenTask.cancel(true);
         this.busy = true;
      }

      // Every destroy of this activity ends the whole app process, after any cancellation above.
      Process.killProcess(Process.myPid());
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is RESULT_OK. A cancel or a missing data Intent falls to the else branch, which reports
      // RESULT_CANCELED (0) and ends the process.
      if (resultCode == -1 && data != null) {
         // The extra defaults to false, so a result without it is forwarded to the caller as is.
         // True instead rereads the cached account and rebuilds the list, keeping this activity
         // open.
         if (!data.getBooleanExtra("getAccessToken", false)) {
            this.setResult(-1, data);
            this.finish();
            Process.killProcess(Process.myPid());
         } else {
            this.cachedAccount = AppUtils.loadCachedAccount(this.getCacheDir().getPath());
            this.initAccountList();
         }
      } else {
         this.setResult(0);
         this.finish();
         Process.killProcess(Process.myPid());
      }

   }

   @Override
   protected void onAction(int button) {
      switch(button) {
      case 1:
         if (this.retryPending) {
            this.retryPending = false;
            this.initAccountList();
         } else {
            this.finish();
         }
         break;
      default:
         break;
      }

   }

   @Override
   public void onLoadStart() {
   }

   @Override
   public void onLoadEnd() {
   }

   @Override
   public void onPageLoaded(int code, String message) {
   }

   @Override
   public void onItemAdded(PageInfo info) {
      this.pageInfo = info;
   }

   @Override
   public void onItemRemoved(PageInfo info) {
      // loginButton is assigned only by initLoginView, so this path needs the login form to have
      // been built. The click runs LoginClickListener with the updated pageInfo.
      this.pageInfo = info;
      this.loginButton.performClick();
   }
}
