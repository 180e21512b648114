/*
 * Logs in from the switch-user screen on a background thread and reports the outcome back to it.
 * onPreExecute clears firstLoad and shows a progress message. The background step normalizes both
 * strings and calls the business facade; when a token pair comes back it stores the account and
 * session and records the name, and errors fill lastError and errorMessage instead. onPostExecute
 * passes the result back, sets firstLoad, dismisses dialogs and opens home on success, while a
 * cancel only sets firstLoad again.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SwitchUserLoginTask extends AsyncTask<String, Integer, Boolean>
{
  final SwitchUser user;
  
  public SwitchUserLoginTask(SwitchUser paramSwitchUser)
  {
    user = paramSwitchUser;
  }
  
  protected Boolean doInBackground(String... paramVarArgs)
  {
    return login(paramVarArgs);
  }
  
  protected void finishLogin(Boolean paramBoolean)
  {
    // The result is handed over before firstLoad is set and the dialogs are dismissed; home is
    // started only on true.
    SwitchUser.deliverLoginResult(user, paramBoolean);
    user.firstLoad = true;
    AppUtils.dismissDialogs();
    if (paramBoolean.booleanValue()) {
      AppUtils.startHome(user.getApplicationContext());
    }
  }
  
  protected Boolean login(String... paramVarArgs)
  {
    boolean bool = true;
    // Two arguments are expected; fewer throws ArrayIndexOutOfBoundsException here, outside the
    // try.
    String accountName = AppUtils.normalize(paramVarArgs[0]);
    String str = AppUtils.normalize(paramVarArgs[1]);
    try
    {
      if (user.accountCallback != null)
      {
        String str1 = user.accountCallback.entry;
        String str2 = user.accountCallback.code;
        String str3 = user.accountCallback.caption;
      }
      user.currentAccount = BusinessFacade.getInstance(user.getApplicationContext()).login(user.getApplicationContext(), accountName, str, user.accountCallback);
      // Success needs both token and tokenSecret; a result without them is reported below as a
      // communication failure.
      if ((user.currentAccount.token != null) && (user.currentAccount.tokenSecret != null))
      {
        user.currentAccount.username = accountName;
        // Only loginType 1 moves the account to the front of the shared accounts list and saves it
        // along with the current name and second string.
        if (user.currentAccount.loginType == 1)
        {
          AccountUtils.putAccountFirst(SwitchUser.accounts, user.currentAccount);
          AccountUtils.saveAccounts(user, SwitchUser.accounts);
          user.storeCurrentAccount(accountName, str);
        }
        AppUtils.saveSession(user, null, null);
        if (user.currentAccount != null)
        {
          // save the account name unless it is already in the list
          Iterator localIterator = user.accountList.iterator();
          // The loop stops at the first entry whose username matches, leaving bool true; false
          // means the list ran out without a match.
          do
          {
            bool = localIterator.hasNext();
            if (!bool) {
              break;
            }
          } while (!accountName.equals(((AccountInfo)localIterator.next()).username));
          if (!bool)
          {
            AccountInfo localAccountInfo = new AccountInfo();
            localAccountInfo.username = accountName;
            List localList = new ArrayList();
            localList.add(localAccountInfo);
            // Only the new name is passed to saveAccountList, in a one-item list.
            AppUtils.saveAccountList(localList);
          }
        }
        // errorMessage is cleared on success, so a message from an earlier attempt is not left
        // behind.
        user.errorMessage = null;
        return Boolean.valueOf(true);
      }
      user.errorMessage = user.getString(R.string.communicating_failed);
      return Boolean.valueOf(false);
    }
    catch (NetworkException2 localNetworkException2)
    {
      // All three failure types are handled the same way: logged, kept in lastError, turned into a
      // user message, and returned as false.
      AppUtils.logError(localNetworkException2);
      user.lastError = localNetworkException2;
      user.errorMessage = AppUtils.buildErrorMessage(user, AppUtils.getErrorMessage(localNetworkException2));
      return Boolean.valueOf(false);
    }
    catch (NetworkException localNetworkException)
    {
      AppUtils.logError(localNetworkException);
      user.lastError = localNetworkException;
      user.errorMessage = AppUtils.buildErrorMessage(user, AppUtils.getErrorMessage(localNetworkException));
      return Boolean.valueOf(false);
    }
    catch (ServerException localServerException)
    {
      AppUtils.logError(localServerException);
      user.lastError = localServerException;
      user.errorMessage = AppUtils.buildErrorMessage(user, AppUtils.getErrorMessage(localServerException));
      return Boolean.valueOf(false);
    }
  }
  
  protected void onCancelled()
  {
    user.firstLoad = true;
  }
  
  protected void onPostExecute(Boolean paramBoolean)
  {
    finishLogin(paramBoolean);
  }
  
  protected void onPreExecute()
  {
    // Cleared while the login runs; onPostExecute and onCancelled both set it back to true.
    user.firstLoad = false;
    user.showProgress(R.string.logining);
  }
}
