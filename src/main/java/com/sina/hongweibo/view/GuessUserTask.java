/*
 * Runs a follow-related server action for a guess-user row in the background and updates the row
 * afterwards. runAction reads params[0] as the action type and params[1] as the target user: 0
 * calls reportComment and 1 calls addFanUser with the row's callbackData. Network and server
 * errors are kept in fields. handleResult runs on the UI thread. It dismisses any open dialog and
 * reports errors to a BaseActivity. On success it updates the follow state. When a ServerException
 * carries page info, it opens an InputDialog and stores a GuessUserRetryRunnable in the row for
 * the retry. The row listener gets onLoadStart first and onLoadEnd on completion or cancel.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;

class GuessUserTask extends AsyncTask<Object, Void, Boolean> {

    final GuessUserItemView itemView;

    /**
     * Kept as fields so handleResult and the retry runnable can read them after the background
     * step.
     */
    Integer actionType;
    UserInfo guessUser;
    /**
     * Set only for ServerException, so handleResult can check whether the server sent page info
     * for an input dialog.
     */
    private ServerException pendingException;
    private Throwable error;

    GuessUserTask(GuessUserItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return runAction(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void onCancelled() {
        if (itemView.listener != null) {
            itemView.listener.onLoadEnd();
        }
    }

    protected Boolean runAction(Object... params) {
        actionType = (Integer) params[0];
        guessUser = (UserInfo) params[1];
        try {
            // Any other action type falls through and returns null, which handleResult treats as a
            // failure.
            switch(actionType) {
                case 0:
                    return BusinessFacade.getInstance(itemView.getContext()).reportComment(itemView.getContext(), AppConfig.currentConfig, guessUser.uid);
                case 1:
                    return BusinessFacade.getInstance(itemView.getContext()).addFanUser(itemView.getContext(), AppConfig.currentConfig, guessUser, itemView.callbackData);
            }
        } catch (NetworkException e) {
            AppUtils.logException(e);
            error = e;
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
            error = e;
        } catch (ServerException e) {
            pendingException = e;
            AppUtils.logException(e);
            error = e;
        }
        // Null, not false, marks an exception or unknown action; a false from the facade skips the
        // error report below.
        return null;
    }
    
    protected void handleResult(Boolean success) {
        itemView.callbackData = null;
        if (itemView.itemHolder != null) {
            itemView.itemHolder.dismiss();
        }
        boolean succeeded = success == null ? false : success;
        // Errors are reported only when there is no page info; with page info, the input dialog
        // below takes over instead.
        if (success == null && (pendingException == null || !pendingException.hasPageInfo())
                && itemView.context instanceof BaseActivity) {
            ((BaseActivity)itemView.context).handleError(error, itemView.context);
        }
        if (succeeded) {
            // Toggles the follow state: 1 becomes 0 and any other value becomes 1, so 0 gives 1
            // and 2 gives 1.
            guessUser.followState = guessUser.followState - 1 == 0 ? 0 : 1;
            AppUtils.updateFollowButton(itemView.getContext(), itemView.followButton, guessUser.followState);

            // The list adapter is refreshed only when the acted-on user is not the row's own user.
            if (!itemView.userInfo.uid.equals(guessUser.uid)) {
                ((BaseAdapter) itemView.listView.getAdapter()).notifyDataSetChanged();
            }
            // Only a successful addFanUser (action 1) saves the user locally as a UserEntry.
            if (actionType == 1) {
                AppUtils.saveUserEntry(itemView.getContext(), new UserEntry(guessUser));
            }
        } else if (pendingException != null && pendingException.hasPageInfo()) {
            // The server asks for extra input: show the dialog and retry afterwards
            itemView.callbackData = pendingException.getPageInfo();
            itemView.itemHolder = new InputDialog(itemView.context, itemView.callbackData, itemView);
            // Wraps this finished task so the retry repeats the same action type and user once the
            // dialog input is given.
            itemView.callback = new GuessUserRetryRunnable(this);
            itemView.itemHolder.show();
        }
        if (itemView.listener != null) {
            itemView.listener.onLoadEnd();
        }
    }

    @Override
    protected void onPreExecute() {
        if (itemView.listener != null) {
            itemView.listener.onLoadStart();
        }
    }
}
