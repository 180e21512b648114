/*
 * Runs one follow-related request for a ContactMatch in the background. Action 0 calls
 * reportComment with the user's id; action 1 calls addFanUserWithMark with the match and the
 * view's photoInfo; any other action gives false. On success the user's following flag flips and
 * the view's helper is told. Network and server exceptions are logged and kept, and the result is
 * then null. handleResult either updates the row, reports the error to a hosting BaseActivity, or,
 * when the server error carries page info, opens an InputDialog and arms RetryFollowRunnable to
 * replay the request. owner.onLoadStart and owner.onLoadEnd bracket every run, including a
 * cancelled one.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.AppState;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;

class FollowTask extends AsyncTask {
   /**
    * Holds whichever exception was caught; apiError is set only for ServerException, so
    * handleResult can check it for page info.
    */
   private Throwable error;
   private ServerException apiError;
   final ContactUserItemView itemView;
   /**
    * Action and item are kept so RetryFollowRunnable can replay the same request.
    */
   Integer action;
   com.sina.hongweibo.model.ContactMatch item;

   FollowTask(ContactUserItemView itemView) {
      super();
      this.itemView = itemView;
   }

   protected Object doInBackground(Object[] params) {
      return this.followInBackground(params);
   }

   protected void onPostExecute(Object result) {
      this.handleResult((Boolean)result);
   }

   /**
    * params[0] must be an Integer action and params[1] a ContactMatch with a non-null user.
    */
   protected Boolean followInBackground(Object... params) {
      this.action = (Integer)params[0];
      this.item = (com.sina.hongweibo.model.ContactMatch)params[1];

      try {
         boolean success;
         switch(this.action) {
         case 0:
            success = BusinessFacade.getInstance(this.itemView.getContext()).reportComment(this.itemView.getContext(), AppState.currentConfig, this.item.user.getUserId());
            // the followed flag flips only when the call returns true; it does not flip when it
            // returns false or an exception is thrown.
            if(success) {
               this.item.user.setFollowing(!this.item.user.isFollowing());
            }
            // This runs inside doInBackground, so the helper is called on the worker thread, not
            // the UI thread.
            if(success && this.itemView.helper != null) {
               this.itemView.helper.onUnfollowed();
            }
            break;
         case 1:
            success = BusinessFacade.getInstance(this.itemView.getContext()).addFanUserWithMark(this.itemView.getContext(), AppState.currentConfig, this.item, this.itemView.photoInfo);
            if(success) {
               this.item.user.setFollowing(!this.item.user.isFollowing());
            }
            if(success && this.itemView.helper != null) {
               this.itemView.helper.onFollowed();
            }
            break;
         default:
            success = false;
            break;
         }

         return Boolean.valueOf(success);
      } catch (NetworkException e) {
         AppUtils.logError(e);
         this.error = e;
      } catch (NetworkException2 e) {
         AppUtils.logError(e);
         this.error = e;
      } catch (ServerException e) {
         this.apiError = e;
         AppUtils.logError(e);
         this.error = e;
      }

      // Null is reached only through an exception, which keeps it distinct from a plain false
      // result.
      return null;
   }

   /**
    * A cancelled task still ends the load, matching the onLoadStart call in onPreExecute.
    */
   protected void onCancelled() {
      if(this.itemView.owner != null) {
         this.itemView.owner.onLoadEnd();
      }

   }

   protected void onPreExecute() {
      if(this.itemView.owner != null) {
         this.itemView.owner.onLoadStart();
      }

   }

   protected void handleResult(Boolean result) {
      // photoInfo serves a single attempt: it is cleared here and set again only if the server
      // returns new page info.
      this.itemView.photoInfo = null;
      if(this.itemView.callback != null) {
         this.itemView.callback.dismiss();
      }

      // Worked cases: a NetworkException gives a null result and no apiError, so the BaseActivity
      // shows the error. A ServerException with page info skips this and opens the verification
      // dialog below. A plain false result reports nothing.
      if(result == null && (this.apiError == null || !this.apiError.hasPageInfo()) && this.itemView.context instanceof BaseActivity) {
         ((BaseActivity)this.itemView.context).handleError(this.error, this.itemView.context);
      }

      // A null result is treated as false.
      if(!(result == null?false:result.booleanValue())) {
         // the server asked for verification: show the dialog and retry the request afterwards
         if(this.apiError != null && this.apiError.hasPageInfo()) {
            // The retry is stored as the view's onPhotoLoaded; running it starts a new task with
            // the same action and item.
            this.itemView.photoInfo = this.apiError.getPageInfo();
            this.itemView.callback = new InputDialog(this.itemView.context, this.itemView.photoInfo, this.itemView);
            this.itemView.onPhotoLoaded = new RetryFollowRunnable(this);
            this.itemView.callback.show();
         }
      } else if(this.itemView.contact.user != null && this.itemView.contact.user.getUserId().equals(this.item.user.getUserId())) {
         this.itemView.startContactTask(this.itemView.contact, this.action.intValue());
         this.itemView.updateFollowButton(this.itemView.contact.user);
         // This is re-checked after startContactTask and updateFollowButton; if the view's user is
         // now gone or different, the whole list adapter redraws instead.
         if(this.itemView.contact.user == null || !this.itemView.contact.user.getUserId().equals(this.item.user.getUserId())) {
            ((BaseAdapter)this.itemView.listView.getAdapter()).notifyDataSetChanged();
         }

         // Only a successful follow (action 1) records the user in the followed-users list.
         if(this.action.intValue() == 1) {
            AppUtils.addFollowedUser(this.itemView.getContext(), new UserEntry(this.itemView.contact.user));
         }
      }

      if(this.itemView.owner != null) {
         this.itemView.owner.onLoadEnd();
      }

   }
}
