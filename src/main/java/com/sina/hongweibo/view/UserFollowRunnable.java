/*
 * Sends setFollowing for the match's user uid, passing 1 for action 0 and 0 for action 1; other
 * actions send nothing. Network and server exceptions are logged and swallowed, so the caller gets
 * neither a result nor an error.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class UserFollowRunnable implements Runnable {
   final ContactUserItemView itemView;
   final com.sina.hongweibo.model.ContactMatch item;
   final int action;

   UserFollowRunnable(ContactUserItemView itemView, int action, com.sina.hongweibo.model.ContactMatch item) {
      super();
      this.itemView = itemView;
      this.action = action;
      this.item = item;
   }

   public void run() {
      try {
         switch(this.action) {
         case 0:
            NetEngineFactory.getInstance().setFollowing(AppState.currentConfig, this.item.user.getUid(), 1);
            break;
         case 1:
            // Case 1 falls through into default, which only breaks, so no second request is made.
            NetEngineFactory.getInstance().setFollowing(AppState.currentConfig, this.item.user.getUid(), 0);
         default:
            break;
         }
      } catch (NetworkException2 e) {
         AppUtils.logError(e);
      } catch (ServerException e) {
         AppUtils.logError(e);
      } catch (NetworkException e) {
         AppUtils.logError(e);
      }

   }
}
