/*
 * Runs a follow-related action for a user in a ranking item and updates the item afterwards. The
 * worker step picks the FriendshipManager call from the action code and keeps any caught
 * exception. The UI step dismisses the item's dialog, reports errors and flips the user's follow
 * state on success. On a server error that carries page info, it opens an InputDialog and stores a
 * RankActionRetryRunnable so the same action can be rerun. The owner, if set, gets onLoadStart
 * before the action and onLoadEnd after it, including on cancellation.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.manager.FriendshipManager;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;

class UserRankActionTask extends AsyncTask {

   private Throwable error;
   private ServerException serviceError;
   /**
    * actionType and userProfile are filled in by runRankAction and read by RankActionRetryRunnable
    * to repeat the call.
    */
   Integer actionType;
   UserInfo userProfile;
   final UserRankItemView rankView;

   UserRankActionTask(UserRankItemView view) {
      this.rankView = view;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.runRankAction(params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.onRankActionResult((Boolean) result);
   }

   protected Boolean runRankAction(Object... params) {
      this.actionType = (Integer) params[0];
      this.userProfile = (UserInfo) params[1];
      try {
         // Code 0 unfollows, 1 follows and 2 removes the user as a follower. Any other code
         // returns null without setting an error.
         switch (this.actionType) {
            case 0:
               return FriendshipManager.getInstance(this.rankView.getContext())
                     .unfollow(this.rankView.getContext(), AppState.currentConfig, this.userProfile.uid);
            case 1:
               // The follow call passes rankView.listener. After a failure with page info, this
               // holds the value set in onRankActionResult.
               return FriendshipManager.getInstance(this.rankView.getContext())
                     .follow(this.rankView.getContext(), AppState.currentConfig, this.userProfile, this.rankView.listener);
            case 2:
               return FriendshipManager.getInstance(this.rankView.getContext())
                     .removeFollower(this.rankView.getContext(), AppState.currentConfig, this.userProfile.uid);
            default:
               break;
         }
      } catch (NetworkException e) {
         // A NetworkException is only logged, so error stays null for it.
         AppUtils.logException(e);
      } catch (NetworkException2 e) {
         AppUtils.logException(e);
         this.error = e;
      } catch (ServerException e) {
         this.serviceError = e;
         AppUtils.logException(e);
         this.error = e;
      }
      return null;
   }

   @Override
   protected void onCancelled() {
      if (this.rankView.owner != null) {
         this.rankView.owner.onLoadEnd();
      }
   }

   protected void onRankActionResult(Boolean result) {
      this.rankView.listener = null;
      if (this.rankView.dialog != null) {
         this.rankView.dialog.dismiss();
      }

      // A null result goes to handleError only when no page info is pending and the context is a
      // BaseActivity. A false result reports nothing.
      if (result == null && (this.serviceError == null || !this.serviceError.hasPageInfo())
            && this.rankView.context instanceof BaseActivity) {
         ((BaseActivity) this.rankView.context).handleError(this.error, this.rankView.context);
      }

      if (result != null && result) {
         // flip the follow state of the user the action was run on
         switch (this.userProfile.followState) {
            case 1:
            case 4:
               this.userProfile.followState = 0;
               break;
            default:
               this.userProfile.followState = 1;
               break;
         }

         // When the action targeted this item's own user, only its button is refreshed. Otherwise
         // the whole list adapter is notified.
         if (this.rankView.user.uid.equals(this.userProfile.uid)) {
            AppUtils.updateFollowButton(this.rankView.getContext(), this.rankView.actionView, this.rankView.user.followState);
         } else {
            ((BaseAdapter) this.rankView.listView.getAdapter()).notifyDataSetChanged();
         }

         if (this.actionType.intValue() == 1) {
            AppUtils.notifyUserFollowed(this.rankView.getContext(), new UserEntry(this.userProfile));
         }
      } else if (this.serviceError != null && this.serviceError.hasPageInfo()) {
         // ask for verification and retry the same action afterwards
         this.rankView.listener = this.serviceError.getPageInfo();
         this.rankView.dialog = new InputDialog(this.rankView.context, this.rankView.listener, this.rankView);
         this.rankView.pendingAction = new RankActionRetryRunnable(this);
         this.rankView.dialog.show();
      }

      if (this.rankView.owner != null) {
         this.rankView.owner.onLoadEnd();
      }
   }

   @Override
   protected void onPreExecute() {
      if (this.rankView.owner != null) {
         this.rankView.owner.onLoadStart();
      }
   }
}
