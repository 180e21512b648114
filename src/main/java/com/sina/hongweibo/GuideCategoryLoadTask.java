/*
 * Background task that syncs contacts through the network session using the current app config. It
 * returns no result and does nothing on the UI thread. Network and server failures are caught and
 * dropped, so a failed sync leaves nothing for the caller to see.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

class GuideCategoryLoadTask
  extends AsyncTask<Void, Void, Void>
{
  final UserGuideCategoryActivity activity;
  
  GuideCategoryLoadTask(UserGuideCategoryActivity paramUserGuideCategoryActivity)
  {
    activity = paramUserGuideCategoryActivity;
  }
  
  protected Void doInBackground(Void... paramVarArgs)
  {
    return syncContacts(paramVarArgs);
  }
  
  protected Void syncContacts(Void... paramVarArgs)
  {
    ContactsSession localContactsSession = NetEngineFactory.getInstance(activity);
    try
    {
      // With no current config the sync is skipped.
      if (AppState.currentConfig != null) {
        localContactsSession.syncContacts(AppState.currentConfig);
      }
    }
    catch (NetworkException2 localNetworkException2) {}catch (NetworkException localNetworkException) {}catch (ServerException localServerException) {}
    return null;
  }
}
