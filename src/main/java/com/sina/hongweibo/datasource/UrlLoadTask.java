/*
 * Runs one URL request on an AsyncTask worker thread for AsyncUrlDataSource and reports the
 * outcome to that source's observers on the UI thread. fetchInBackground stores any network or
 * server exception in the error field and returns false, and notifyResult, called from
 * onPostExecute, marks the owner changed and sends either that error or the Boolean result.
 */
package com.sina.hongweibo.datasource;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.NetEngineFactory;

class UrlLoadTask extends AsyncTask
{
  /**
   * Written on the worker thread and read in onPostExecute; an AsyncTask runs only once, so it
   * holds this run's error only.
   */
  private Throwable error;
  final AsyncUrlDataSource owner;

  UrlLoadTask(AsyncUrlDataSource owner)
  {
    this.owner = owner;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return fetchInBackground(params);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    notifyResult((Boolean)result);
  }

  protected Boolean fetchInBackground(Object[] params)
  {
    AccountInfo account = (AccountInfo)params[0];
    String url = (String)params[1];
    Boolean result;
    try
    {
      // Uses the engine instance obtained without a Context.
      result = NetEngineFactory.getInstance().requestUrl(account, url);
    }
    catch (NetworkException e)
    {
      this.error = e;
      result = Boolean.valueOf(false);
    }
    catch (NetworkException2 e)
    {
      this.error = e;
      result = Boolean.valueOf(false);
    }
    catch (ServerException e)
    {
      this.error = e;
      result = Boolean.valueOf(false);
    }
    return result;
  }

  // Observers receive the error if one occurred, otherwise the result.
  protected void notifyResult(Boolean result)
  {
    // java.util.Observable notifies observers only after setChanged, so this call must come first.
    this.owner.setChanged();
    if (this.error != null)
    {
      this.owner.notifyObservers(this.error);
      return;
    }
    this.owner.notifyObservers(result);
  }
}
