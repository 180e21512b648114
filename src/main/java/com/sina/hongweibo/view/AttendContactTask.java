/*
 * Runs one follow-related request for a single contact in the background, picked by a mode. Mode 0
 * calls reportComment with the user id and notifies callback.onDeleted; mode 1 calls
 * addFanUserWithMark and notifies callback.onUpdated; on success the contact's following flag is
 * toggled. showUpdateResult then restyles the owner's action button when the owner shows this same
 * user, otherwise refreshes the list, or opens an InputDialog with a retry runnable when the
 * server error carries page info. requestHelper is told when loading starts and ends, including on
 * cancel.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.util.AppUtils;

/**
 * {@code AsyncTask} which mark attendance or not.
 */
class AttendContactTask extends AsyncTask {
    
    final UserGuideContactView owner;
    
    /**
     * Kept as a field so the retry runnable can re-run with the same contact.
     */
    ContactMatch contact;
    
    /**
     * Kept as a field so the retry runnable can re-run with the same mode.
     */
    Integer mode;
    
    /**
     * {@link BusinessFacade} returns {@code ServerException}. If it asks for input, the request is retried.
     */
    private ServerException serviceError;
    
    /**
     * Any caught exception, passed to handleError; stays null on success.
     */
    private Throwable error;
    
    /**
     * Instance a {@code AttendContactTask}.
     */
    AttendContactTask(UserGuideContactView galleryView) {
        owner = galleryView;
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return doUpdate(params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        showUpdateResult((Boolean) result);
    }
    
    /**
     * Runs the request for the given mode (0 or 1) on the contact and, when it
     * succeeds, flips its attended flag.
     * 
     * @param params Query mode together with {@link ContactMatch}.
     * @return whether the request succeeded, {@code false} for an unknown mode,
     *         or {@code null} on error.
     */
    protected Boolean doUpdate(Object... params) {
        Boolean result = null;
        try {
            // params[0] must be an Integer and params[1] a ContactMatch; a wrong type throws
            // ClassCastException, which none of the catch clauses handle.
            mode = (Integer) params[0];
            contact = (ContactMatch) params[1];
            BusinessFacade facade = null;
            // Example: mode 5 falls to default, so the result is false and no request is made.
            switch (mode) {
                case 0:
                    facade = BusinessFacade.getInstance(owner.getContext());
                    result = facade.reportComment(owner.getContext(),
                            AppState.currentConfig, contact.user.getUserId());
                    // The flag is flipped only when the call returned true.
                    if (result) {
                        contact.user.setFollowing(!contact.user.isFollowing());
                    }
                    if (result && owner.callback != null) {
                        owner.callback.onDeleted();
                    }
                    break;
                case 1:
                    facade = BusinessFacade.getInstance(owner.getContext());
                    result = facade.addFanUserWithMark(owner.getContext(),
                            AppState.currentConfig, contact, owner.listener, owner.groupKey);
                    // Toggling means a contact already followed becomes unfollowed, e.g. true
                    // becomes false.
                    if (result) {
                        contact.user.setFollowing(!contact.user.isFollowing());
                    }
                    if (result && owner.callback != null) {
                        owner.callback.onUpdated();
                    }
                    break;
                default:
                    // False rather than null, so showUpdateResult neither calls handleError nor
                    // opens a dialog; only onLoadEnd runs.
                    result = false;
                    break;
            }
        } catch (NetworkException e) {
            AppUtils.logException(e);
            this.error = e;
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
            this.error = e;
        } catch (ServerException e) {
            // Only a ServerException can carry page info that starts the input-and-retry path.
            serviceError = e;
            AppUtils.logException(e);
            this.error = e;
        }
        return result;
    }
    
    @Override
    protected void onCancelled() {
        if (owner.requestHelper != null) {
            owner.requestHelper.onLoadEnd();
        }
    }
    
    /**
     * Updates the action button after {@link #doUpdate(Object[])}, or asks for
     * input and schedules a retry when the server requires it.
     */
    protected void showUpdateResult(Boolean result) {
        owner.listener = null;
        if (owner.helper != null)
            owner.helper.dismiss();
        // Generic error handling runs only when the failure is not a server error asking for
        // input, and only if the context is a BaseActivity.
        if (result == null && (serviceError == null || !serviceError.hasPageInfo())
                && owner.context instanceof BaseActivity) {
            ((BaseActivity) owner.context).handleError(error, owner.context);
        }
        boolean flag = result == null ? false : result;
        if (flag) {
            ThemeManager theme = ThemeManager.getInstance(owner.getContext());
            // The button is restyled only when the owner's contact is this same user, matched by
            // user id.
            if (owner.contact.user != null
                    && owner.contact.user.getUserId().equals(contact.user.getUserId())) {
                // The flag was already toggled, so following now shows the forward drawable with
                // attend_friend text.
                if (contact.user.isFollowing()) {
                    owner.actionButton.setBackgroundDrawable(theme
                            .getDrawable(R.drawable.collapse_button_forward));
                    owner.actionButton.setText(R.string.attend_friend);
                } else {
                    owner.actionButton.setBackgroundDrawable(theme
                            .getDrawable(R.drawable.collapse_button_back));
                    owner.actionButton.setText(R.string.invite_friend);
                }
            }
            // The opposite case: the owner's contact has no user or another id, so the list
            // adapter is refreshed instead.
            if (owner.contact.user == null
                    || !owner.contact.user.getUserId().equals(contact.user.getUserId())) {
                ((BaseAdapter) owner.listView.getAdapter())
                        .notifyDataSetChanged();
            }
        } else if (serviceError != null && serviceError.hasPageInfo()) {
            owner.listener = serviceError.getPageInfo();
            owner.helper = new InputDialog(owner.context, owner.listener, owner);
            // Stores a runnable that re-executes with the saved mode and contact.
            owner.pendingAction = new AttendContactRetryRunnable(this);
            owner.helper.show();
        }
        // Ends loading in every outcome, pairing with onLoadStart in onPreExecute.
        if (owner.requestHelper != null) {
            owner.requestHelper.onLoadEnd();
        }
    }
    
    @Override
    protected void onPreExecute() {
        if (owner.requestHelper != null) {
            owner.requestHelper.onLoadStart();
        }
    }
}
