/*
 * Background task that fetches the profile of the account in activity.themeHelper, downloads its
 * avatar into the cache directory and, on success, opens AEditUserInfo with the profile filled in.
 * doInBackground converts the untyped arguments to a String array for loadUserInfo. onPostExecute
 * passes the Boolean result on to onUserInfoLoaded. onPreExecute clears the activity's initialized
 * flag, and onCancelled or onUserInfoLoaded set it again, which lets LoadUserInfoClickListener
 * start the next task.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.RequestManager;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;

public class LoadUserInfoTask extends AsyncTask {

    final RegisterSquareActivity activity;

    /**
     * Written on the background thread by loadUserInfo and read on the UI thread by
     * onUserInfoLoaded; it is reset to null on every failure path.
     */
    UserInfo userInfo = null;

    public LoadUserInfoTask(RegisterSquareActivity activity){
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object[] obj) {
        // The raw AsyncTask hands over Object[]; Arrays.copyOf with String[].class turns it into
        // String[], and the empty array the click listener passes stays empty.
        return loadUserInfo(java.util.Arrays.copyOf(obj, obj.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        onUserInfoLoaded((Boolean) result);
    }

    protected Boolean loadUserInfo(String... params) {
        try {
            // Without a saved account there is nothing to request, so the task reports false and
            // no screen opens.
            if (activity.themeHelper == null) {
                userInfo = null;
                return false;
            }
            userInfo = RequestManager.getInstance(activity.getApplicationContext())
                    .getUserInfo((AccountInfo) activity.themeHelper,
                            activity.themeHelper.uid, null);
            // The avatar is fetched only when the URL is non-empty. If getUserInfo returns null
            // the method still returns true, and onUserInfoLoaded then opens the editor with its
            // empty defaults.
            if (userInfo != null && !TextUtils.isEmpty((userInfo.avatarUrl))) {
                RequestManager
                        .getInstance(activity.getApplicationContext())
                        .downloadImage(userInfo.avatarUrl,
                                activity.getCacheDir().getAbsolutePath());
            }
        } catch (NetworkException2 e) {
            // Each of the three caught failures is handled the same way: logged, partial profile
            // dropped, false returned.
            AppUtils.logException(e);
            userInfo = null;
            return false;
        } catch (NetworkException e) {
            AppUtils.logException(e);
            userInfo = null;
            return false;
        } catch (ServerException e) {
            AppUtils.logException(e);
            userInfo = null;
            return false;
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        activity.initialized = false;
    }

    @Override
    protected void onCancelled() {
        activity.initialized = true;
    }

    protected void onUserInfoLoaded(Boolean result) {
        // Set before the result check so that a failed load also lets the click listener start a
        // new task.
        this.activity.initialized =  true;
        if (result == null || !result) {
            return;
        }
        Intent intent = new Intent(this.activity, AEditUserInfo.class);
        // Defaults used when the profile is null; a loaded profile replaces each of them, even
        // with a null field value.
        int gentel = 0;
        String nick = "";
        String intro = "";
        String url = "";
        if (userInfo != null) {
            gentel = userInfo.gender;
            nick = userInfo.screenName;
            intro = userInfo.description;
            url = userInfo.avatarUrl;
        }
        // mode is always 1 from this path. The other extras carry gender, nickname, description
        // and avatar URL under the keys given here.
        intent.putExtra("mode", 1);
        intent.putExtra("gentel", gentel);
        intent.putExtra("nick", nick);
        intent.putExtra("intro", intro);
        intent.putExtra("portrait", url);
        activity.startActivity(intent);
    }
}
