/*
 * Follows or unfollows through the activity's current post in the background, with a progress
 * dialog and a busy flag. execute takes a code: 10002 calls follow and 10003 calls unfollow with
 * the post's mblogId. toggleInBackground returns the code with a success flag. handleResult runs
 * on the UI thread, clears isDeleted and closes likeLoader. It then either reports the error, or
 * shows a toast and flips isTopBlog on success.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

    class ToggleTask extends AsyncTask<Integer, Integer, Object[]> {

        final DetailWeiboActivity activity;
        /**
         * Set only when a caught exception ends the request.
         */
        private Throwable error;

        /*package*/ ToggleTask(DetailWeiboActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected Object[] doInBackground(Integer[] x) {
            return toggleInBackground((Integer[]) x);
        }

        @Override
        protected void onPostExecute(Object[] x) {
            handleResult(x);
        }

        protected Object[] toggleInBackground(Integer... params) {
            Object[] result = null;

            // Without a current user or a post, no request is made. The result is then null with
            // error still null, and handleResult passes that null to handleError as it is.
            if (activity.currentInfo != null && activity.mblog != null) {
                boolean success = false;
                try {
                    if (params[0] == 10002) {
                        success = NetEngineFactory.getInstance(activity).follow(activity.currentInfo, activity.mblog.mblogId, null, null, null, null).isSuccess();
                    } else if (params[0] == 10003) {
                        success = NetEngineFactory.getInstance(activity).unfollow(activity.currentInfo, activity.mblog.mblogId).isSuccess();
                    }

                    // Any code other than 10002 or 10003 makes no request and returns success
                    // false.
                    result = new Object[]{params[0], success};
                } catch (NetworkException2 e) {
                    error = e;
                } catch (NetworkException e) {
                    error = e;
                } catch (ServerException e) {
                    error = e;
                }
            }

            return result;
        }

        protected void handleResult(Object[] x) {
            super.onPostExecute(x);
            activity.isDeleted = false;
            if (activity.likeLoader != null) {
                activity.likeLoader.cancel();
            }
            if (x == null) {
                // A null result comes from either a caught exception or a missing user or post.
                activity.handleError(error, activity);
            } else {
                int type = (Integer) x[0];
                boolean success = (Boolean) x[1];
                if (type == 10002) {
                    if (success) {
                        // Only a successful request flips isTopBlog; a failed one leaves it as it
                        // was.
                        activity.isTopBlog = !activity.isTopBlog;
                        ToastHelper.showToast(activity, R.string.toast_follow_user_success, Toast.LENGTH_SHORT);
                    } else {
                        ToastHelper.showToast(activity, R.string.toast_follow_user_failed, Toast.LENGTH_SHORT);
                    }
                } else if (type == 10003) {
                    if (success) {
                        activity.isTopBlog = !activity.isTopBlog;
                        ToastHelper.showToast(activity, R.string.toast_unfollow_user_success, Toast.LENGTH_SHORT);
                    } else {
                        ToastHelper.showToast(activity, R.string.toast_unfollow_user_failed, Toast.LENGTH_SHORT);
                    }
                }

            }
        }

        @Override
        protected void onCancelled() {
            // Cancelling clears the busy flag set in onPreExecute.
            activity.isDeleted = false;
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            activity.isDeleted = true;
            // The dialog is created on the first run and reused by later runs.
            if (activity.likeLoader == null) {
                activity.likeLoader = AppUtils.createProgressDialog(R.string.toggle_loading, activity);
            }
            activity.likeLoader.show();
            super.onPreExecute();
        }
    }
