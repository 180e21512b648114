/*
 * Fetches the signed-in user's profile off the main thread for ContactsActivity and, on success,
 * caches it to disk and redraws the contact adapters. needsFetch is cleared in onPreExecute and
 * set again when the task finishes or is cancelled. A caught network or server failure is kept in
 * error and passed to the activity's handleError once the result is null.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

// ============================================================
//  联系人加载任务
// ============================================================

class ContactsLoadTask extends AsyncTask
{
  final ContactsActivity owner;
  /**
   * Set only by the caught exceptions in loadInBackground; stays null when the task returns null
   * because accountInfo was missing.
   */
  Throwable error;

  ContactsLoadTask(ContactsActivity activity)
  {
    super();
    owner = activity;
  }

  /**
   * loadInBackground ignores the params it is given.
   */
  protected Object doInBackground(Object aobj[])
  {
    return loadInBackground((Void[])aobj);
  }

  protected void onPostExecute(Object obj)
  {
    onLoaded((UserInfo)obj);
  }


  /**
   * Looks the user up by uid when one is set, otherwise by nick. A non-null result is written to
   * cachePath before return. Only the three caught exception types turn into a null result.
   */
  protected UserInfo loadInBackground(Void avoid[])
  {
    UserInfo userinfo;
    try{
      if (owner.accountInfo == null){
        userinfo = null;
        } else {
        if (owner.accountInfo.uid != null){
          userinfo = NetEngineFactory.getInstance(owner.getApplication()).
              fetchUserInfo((AccountInfo) owner.accountInfo, 
                  owner.accountInfo.uid, null);
          } else {
            userinfo = NetEngineFactory.getInstance(owner.getApplication()).
                fetchUserInfo((AccountInfo) owner.accountInfo, null, owner.accountInfo.nick);
        }
          
        if (userinfo != null){
          AppUtils.writeCache(owner.cachePath, userinfo);
          }
        }
    } catch (NetworkException2 networkexception2){
      userinfo = null;
      error = networkexception2;
      } catch (NetworkException networkexception1){
        userinfo = null;
        error = networkexception1;
        } catch (ServerException serverexception){
          userinfo = null;
          error = serverexception;
          }
    
    return userinfo;
  }

  protected void onCancelled()
  {
    owner.needsFetch = true;
  }

  /**
   * A null result goes to handleError, including one caused by a missing account. Otherwise
   * groupInfo is replaced and the friend, group and section adapters redraw.
   */
  protected void onLoaded(UserInfo userinfo)
  {
    owner.needsFetch = true;
    if (userinfo == null){
      owner.handleError(error, owner);
      }
    else{
      owner.groupInfo = userinfo;
      owner.friendAdapter.notifyDataSetChanged();
      owner.groupAdapter.notifyDataSetChanged();
      owner.sectionAdapter.notifyDataSetChanged();
      }
  }

  protected void onPreExecute()
  {
    owner.needsFetch = false;
  }

}
