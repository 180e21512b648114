/*
 * Adds or removes a favorite for the activity's current post in the background and updates the
 * like button with the outcome. execute takes one type code: 1000 calls addFavorite and 1006 calls
 * removeFavorite. runInBackground packs the code and a success flag into a two-item array.
 * handleResult reads that array on the UI thread, shows a toast and flips hasExtraTag on success.
 * showFanTips is raised while the task runs and lowered on every finish path, and likeTab is
 * re-enabled on each of them.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

class FavoriteCacheTask extends AsyncTask<Integer, Integer, Object[]> {

    final DetailWeiboActivity activity;
    /**
     * Set only when one of the three caught exceptions ends the request, which also leaves the
     * result null.
     */
    private Throwable error;

    FavoriteCacheTask(DetailWeiboActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object[] doInBackground(Integer... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        handleResult(result);
    }

    protected Object[] runInBackground(Integer... params) {
        Object[] result = null;
        try {
            boolean success = false;
            int type = params[0];
            if (type == 1000) {

                String topics = null;

                // The topic string joins the source type and id with an underscore. It is sent
                // only when sourceId is non-empty; otherwise null is sent.
                if (!TextUtils.isEmpty(activity.mblog.sourceId)) {
                    topics = activity.mblog.sourceType + "_" + activity.mblog.sourceId;
                }
                WeiboSendResult r = NetEngineFactory.getInstance(activity)
                                    .addFavorite(activity.currentInfo, activity.mblog.mblogId, topics);
                success = r.isSuccess();
                // The returned favId is kept on the post, because a later 1006 removal sends
                // mblog.favoriteId.
                activity.mblog.favoriteId = r.favId;
            } else if (type == 1006) {
                success = NetEngineFactory.getInstance(activity)
                          .removeFavorite(activity.currentInfo, activity.mblog.favoriteId, activity.mblog.mblogId).isSuccess();
            }
            // For a type other than 1000 or 1006, no request is made and the array holds that type
            // with success false.
            result = new Object[] {type, success};
        } catch (NetworkException e) {
            error = e;
        } catch (NetworkException2 e) {
            error = e;
        } catch (ServerException e) {
            error = e;
        }
        return result;
    }

    protected void handleResult(Object[] result) {
        super.onPostExecute(result);
        // A null result means an exception was caught, so error holds it for handleError.
        if (result == null) {
            activity.likeTab.setEnabled(true);
            activity.showFanTips = false;
            activity.handleError(error, activity);
        } else {
            activity.showFanTips = false;
            int type = (Integer) result[0];
            boolean success = (Boolean) result[1];
            if (type == 1000) {
                if (success) {
                    ToastHelper.showToast(activity, R.string.favourite_create_success, Toast.LENGTH_SHORT);
                    activity.hasExtraTag = !activity.hasExtraTag;
                    activity.likeTab.setButtonDrawable(
                        ThemeManager.getInstance(activity.getApplicationContext()).getDrawable(R.drawable.fan_liked2));
                    activity.likeTab.setText(activity.getString(R.string.mblog_cancel_like));
                } else {
                    ToastHelper.showToast(activity, R.string.favourite_create_failed, Toast.LENGTH_SHORT);
                }
            } else if (type == 1006) {
                if (success) {
                    // After a successful removal, the post's cache state is saved as 1 under the
                    // app cache directory.
                    AppUtils.saveCacheState(activity.getApplicationContext(),
                                            activity.mblog.mblogId, 1,
                                            activity.getCacheDir().getAbsolutePath());
                    ToastHelper.showToast(activity, R.string.favourite_delete_success, Toast.LENGTH_SHORT);
                    activity.hasExtraTag = !activity.hasExtraTag;
                    activity.likeTab.setText(activity.getString(R.string.mblog_like));
                    activity.likeTab.setButtonDrawable(
                        ThemeManager.getInstance(activity.getApplicationContext()).getDrawable(R.drawable.fan3));
                } else {
                    ToastHelper.showToast(activity, R.string.favourite_delete_failed, Toast.LENGTH_SHORT);
                }

            }
            // Re-enabled after either type, and also for an unknown type, which shows no toast.
            activity.likeTab.setEnabled(true);
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.showFanTips = false;
        activity.likeTab.setEnabled(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Raised before the work starts; onCancelled and handleResult lower it again.
        activity.showFanTips = true;
    }
}
