/*
 * Checks in the background whether the current account is still valid, on behalf of a look-around
 * list activity. onPreExecute clears the shared needsReload flag and shows the activity's progress
 * dialog. doInBackground asks the network engine for account info for AppState.currentConfig. Both
 * a result and a cancel dismiss the dialog and set needsReload back to true, and
 * RetryDialogListener reads that flag before it starts another check.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.NetEngineFactory;

class CheckAccountTask extends AsyncTask<AccountInfo, Integer, Boolean>
{
  /**
   * Holds the network or server exception caught in the background and is passed to handleError
   * when the check fails. It stays null when the fetch returns an invalid account without
   * throwing.
   */
  private Throwable error;
  final LookAroundListActivity activity;
  
  CheckAccountTask(LookAroundListActivity paramLookAroundListActivity)
  {
    this.activity = paramLookAroundListActivity;
  }
  
  protected Boolean checkStatus(AccountInfo... paramVarArgs)
  {
    try
    {
      boolean bool = NetEngineFactory.getInstance(this.activity.getApplicationContext()).fetchAccountInfo(AppState.currentConfig).isValid();
      return Boolean.valueOf(bool);
    }
    catch (NetworkException localNetworkException)
    {
      this.error = localNetworkException;
      return Boolean.valueOf(false);
    }
    catch (NetworkException2 localNetworkException2)
    {
      this.error = localNetworkException2;
      return Boolean.valueOf(false);
    }
    catch (ServerException localServerException)
    {
      this.error = localServerException;
      return Boolean.valueOf(false);
    }
  }
  
  protected Boolean doInBackground(AccountInfo[] paramArrayOfAccountInfo)
  {
    return checkStatus(paramArrayOfAccountInfo);
  }
  

  protected void onCancelled()
  {
    super.onCancelled();
    this.activity.progressDialog.dismiss();
    LookAroundListActivity.needsReload = true;
  }
  

  protected void onCheckResult(Boolean paramBoolean)
  {
    super.onPostExecute(paramBoolean);
    this.activity.progressDialog.dismiss();
    LookAroundListActivity.needsReload = true;
    // A valid account closes the activity; otherwise the stored error is handed to the activity.
    if (paramBoolean.booleanValue())
    {
      this.activity.finish();
      return;
    }

    this.activity.handleError(this.error, this.activity.getApplicationContext());
  }
  
  protected void onPostExecute(Boolean paramBoolean)
  {
    onCheckResult(paramBoolean);
  }
  

  protected void onPreExecute()
  {
    super.onPreExecute();
    LookAroundListActivity.needsReload = false;
    this.activity.showProgressDialog();
  }
}
