/*
 * Sends a follow request for up to 20 contacts in the background and shows the outcome on the
 * owner's view. onPreExecute shows progress. doAttend trims the list, calls
 * BusinessFacade.addFanUserList, marks the sent contacts as followed and keeps any failure in
 * fields. onPostExecute hands the result to showAttendResult on the UI thread, which refreshes the
 * button and list, reports the error, or opens an InputDialog with a retry runnable when the
 * server error carries page info. Progress is hidden at the end or on cancel.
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

import java.util.List;

/**
 * {@code AsyncTask} which attends at most the first 20 contacts of a list at once.
 */
class AttendAllTask extends AsyncTask {
    
    final UserGuideContactAttendAll owner;
    
    /**
     * Holds the contacts actually sent, at most 20; set in doAttend and read again by
     * showAttendResult.
     */
    private List contactList;
    
    /** Service error */
    private ServerException se;
    
    /** Fail throwable */
    private Throwable th;
    
    /**
     * Instance a {@code AttendAllTask}.
     */
    AttendAllTask(UserGuideContactAttendAll contactSelectView) {
        owner = contactSelectView;
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return doAttend(params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        showAttendResult((Boolean) result);
    }
    
    @Override
    protected void onPreExecute() {
        owner.showProgress();
    }
    
    @Override
    protected void onCancelled() {
        owner.hideProgress();
    }
    
    /**
     * Attends at most the first 20 contacts of the given list.
     * 
     * @param params the contact list at index 0
     * @return whether the request succeeded, or {@code null} on error
     */
    protected Boolean doAttend(Object... params) {
        Boolean result = null;
        try {
            contactList = (List) params[0];
            // Example: 35 contacts become a view of elements 0 to 19 and a 20-slot array; 7
            // contacts give a 7-slot array.
            boolean hasMoreThanTwenty = contactList.size() > 20;
            ContactMatch[] contacts = null;
            if (hasMoreThanTwenty) {
                contactList = contactList.subList(0, 20);
                contacts = new ContactMatch[20];
            } else {
                contacts = new ContactMatch[contactList.size()];
            }
            // The array is sized exactly, so toArray fills it in place.
            contactList.toArray(contacts);
            BusinessFacade facade = BusinessFacade.getInstance(owner.activity);
            // owner.listener carries page info from an earlier server error, or null on a first
            // attempt.
            result = facade.addFanUserList(owner.activity, AppState.currentConfig,
                    contacts, owner.listener, owner.title);
            // Only the contacts actually sent are marked, and only when the request succeeded.
            if (Boolean.TRUE.equals(result))
                for (Object contact : contactList)
                    ((ContactMatch) contact).user.setFollowing(true);
            if (result && owner.voiceListener != null) {
                owner.voiceListener.onUpdated();
            }
        } catch (NetworkException e) {
            AppUtils.logException(e);
            // On any caught exception result stays null, which showAttendResult reads as failure.
            th = e;
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
            th = e;
        } catch (ServerException e) {
            // Only a ServerException is kept here, so showAttendResult can check it for page info.
            se = e;
            AppUtils.logException(e);
            th = e;
        }
        return result;
    }
    
    /**
     * Show attend result on UI after {@link #doAttend(Object[])}.
     * 
     * @param result
     *            the result of {@link #doAttend(Object[])}
     */
    protected void showAttendResult(Boolean result) {
        // The listener is cleared first and set again below only when this run needs input.
        owner.listener = null;
        if (owner.helper != null)
            owner.helper.dismiss();
        // Generic error handling runs only when the failure is not a server error asking for
        // input, and only if the activity is a BaseActivity.
        if (result == null && (se == null || !se.hasPageInfo())
                && owner.activity instanceof BaseActivity) {
            ((BaseActivity) owner.activity).handleError(th, owner.activity);
        }
        // A null result counts as failure.
        boolean flag = result == null ? false : result;
        if (flag) {
            ThemeManager theme = ThemeManager.getInstance(owner.getContext());
            owner.actionButton.setBackgroundDrawable(theme
                    .getDrawable(R.drawable.collapse_button_forward));
            owner.actionButton.setText(R.string.attend_friend);
            // Marks only the contacts that were sent.
            for (Object contact : contactList)
                ((ContactMatch) contact).user.setFollowing(true);
            ((BaseAdapter) owner.listView.getAdapter()).notifyDataSetChanged();
        } else if (se != null && se.hasPageInfo()) {
            owner.listener = se.getPageInfo();
            owner.helper = new InputDialog(owner.activity, owner.listener,
                    owner);
            // The runnable starts a new task with the owner's contacts once the owner runs it.
            owner.callback = new AttendAllRetryRunnable(this);
            owner.helper.show();
        }
        // Progress is hidden in every outcome.
        owner.hideProgress();
    }
}
