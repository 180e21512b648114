/*
 * Fetches the profile shown in the user info header and reports it through the header's callback.
 * The class has no constructor, so headerView must be assigned before execute. loadPending is
 * false while the task runs and true after it completes or is cancelled. Exceptions caught on the
 * worker thread are kept in error for the UI step.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;

class UserInfoHeaderLoadTask extends AsyncTask {

   Throwable error;
   UserInfoHeaderView headerView;

   @Override
   protected Object doInBackground(Object[] params) {
      return this.loadUserInfo(new Void[0]);
   }

   @Override
   protected void onCancelled() {
      this.headerView.loadPending = true;
   }

   @Override
   protected void onPostExecute(Object result) {
      this.onUserInfoLoaded((UserInfo) result);
   }

   @Override
   protected void onPreExecute() {
      this.headerView.loadPending = false;
   }

   protected UserInfo loadUserInfo(Void... params) {
      UserInfo info;
      try {
         // Without a logged-in user the result is null and error is still null. This still takes
         // the error branch in onUserInfoLoaded.
         if (this.headerView.loginUser == null) {
            return null;
         }

         // look the user up by uid when known, otherwise by nick
         if (this.headerView.uid != null) {
            info = NetEngineFactory.getInstance().fetchUserInfo2(this.headerView.loginUser, this.headerView.uid, null,
                  this.headerView.sourceType, this.headerView.extParam);
         } else {
            info = NetEngineFactory.getInstance().fetchUserInfo2(this.headerView.loginUser, null, this.headerView.nick,
                  this.headerView.sourceType, this.headerView.extParam);
         }
      } catch (NetworkException2 e) {
         this.error = e;
         return null;
      } catch (NetworkException e) {
         this.error = e;
         return null;
      } catch (ServerException e) {
         this.error = e;
         return null;
      }

      // This call runs on the worker thread, before the result is handed to onPostExecute.
      this.headerView.loadUserInfoInBackground(info);
      return info;
   }

   protected void onUserInfoLoaded(UserInfo info) {
      this.headerView.loadPending = true;
      // Any null result, from a caught exception or a missing login user, goes to handleError and
      // to the callback's onError.
      if (info == null) {
         this.headerView.handleError(this.error, this.headerView.activity);
         if (this.headerView.callback != null) {
            this.headerView.callback.onError(this.error);
         }
      } else {
         this.headerView.userInfo = info;
         if (this.headerView.callback != null) {
            this.headerView.callback.onUserInfoLoaded(info, false);
         }
      }
   }
}
