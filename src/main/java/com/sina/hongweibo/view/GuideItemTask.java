/*
 * Runs one action for a guide item in the background, chosen by the Integer in params[0], and
 * updates the owning UserGuideItemView. Type 0 calls reportComment. Type 1 calls addFanUser with
 * the owner's listener and groupKey. The request type and the item are kept in fields so
 * GuideRetryRunnable can rerun the same action. When the caught ServerException carries page info,
 * the result step opens an InputDialog with it and stores a retry runnable in owner.pendingAction.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;

class GuideItemTask extends AsyncTask<Object, Void, Boolean> {

    final UserGuideItemView owner;
    /**
     * Filled from params by executeAction and read by GuideRetryRunnable to build an identical
     * retry.
     */
    Integer requestType;
    UserInfo guideItem;
    /**
     * Kept apart from error so handleResult can ask it for page info.
     */
    private ServerException apiException;
    private Throwable error;

    GuideItemTask(UserGuideItemView parent) {
        owner = parent;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return executeAction(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        owner.showProgress();
    }

    @Override
    protected void onCancelled() {
        owner.hideProgress();
    }

    protected Boolean executeAction(Object... params) {
        // stays null for an unknown request type or on failure
        Boolean ret = null;
        // params must be {Integer, UserInfo} in that order; other types fail the casts.
        requestType = (Integer) params[0];
        guideItem = (UserInfo) params[1];
        try {
            switch (requestType) {
                case 0:
                    ret = BusinessFacade.getInstance(owner.getContext()).reportComment(owner.getContext(),
                            AppState.currentConfig, guideItem.uid);
                    break;
                case 1:
                    ret = BusinessFacade.getInstance(owner.getContext()).addFanUser(owner.getContext(),
                            AppState.currentConfig, guideItem, owner.listener, owner.groupKey);
                default:
                    break;
            }
        } catch (NetworkException e) {
            AppUtils.logException(e);
            error = e;
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
            error = e;
        } catch (ServerException e) {
            apiException = e;
            AppUtils.logException(e);
            error = e;
        }
        return ret;
    }

    protected void handleResult(Boolean result) {
        // The listener is cleared on every result; the page-info branch below sets it again from
        // the exception.
        owner.listener = null;
        if (owner.helper != null) {
            owner.helper.dismiss();
        }
        // The generic error handler runs only for a null result (an exception or an unknown type)
        // that has no page info, and only when the activity is a BaseActivity.
        if (result == null && (apiException == null || !apiException.hasPageInfo()) && owner.activity instanceof BaseActivity) {
            ((BaseActivity) owner.activity).handleError(error, owner.activity);
        }
        boolean sucess = result == null ? false : result;
        if (sucess) {
            ThemeManager tm = ThemeManager.getInstance(owner.getContext());
            // If the view still shows the acted-on item, its button is updated in place; otherwise
            // the list adapter is told to redraw.
            if (owner.item.uid.equals(guideItem.uid)) {
                owner.actionButton.setBackgroundDrawable(tm.getDrawable(R.drawable.hot_trends_add_btn_bg));
                owner.actionButton.setText(R.string.hot_trends_added);
                // followState 2 becomes 3 and 0 becomes 1; any other value is left unchanged.
                if (guideItem.followState == 2) {
                    guideItem.followState = 3;
                } else if (guideItem.followState == 0) {
                    guideItem.followState = 1;
                }
            } else {
                ((BaseAdapter) owner.listView.getAdapter()).notifyDataSetChanged();
            }
        } else if (apiException != null && apiException.hasPageInfo()) {
            // The page info becomes the new listener, and the stored runnable can later rerun this
            // same request type and item.
            owner.listener = apiException.getPageInfo();
            owner.helper = new InputDialog(owner.activity, owner.listener, owner);
            owner.pendingAction = new GuideRetryRunnable(this);
            owner.helper.show();
        }
        owner.hideProgress();
    }

}
