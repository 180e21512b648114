/*
 * Serves RemoteServiceStub's binder calls inside the app process. Each network call goes through
 * the network engine with AppConfig.currentConfig. Search results and timeline posts are wrapped
 * in UserDataAdapter and BlogDataAdapter and added to the list that the stub sends back. The four
 * network calls catch any exception and return false, so no exception from them crosses the
 * binder.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.model.UserProfileList;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.List;

public class RemoteServiceImpl extends RemoteServiceStub {
    /**
     * Used for the network engine, the cache directory, broadcasts and starting activities.
     */
    private Context appContext;

    public RemoteServiceImpl(Context context) {
        appContext = context;
    }

    @Override
    public boolean searchBlogs(String query, int count, int page, int hasPicture, int sort,
            List result) {
        try {
            UserProfileList usersList = NetEngineFactory.getInstance(appContext).fetchQueryResult(
                    AppConfig.currentConfig, 0, query, count, null, page,
                    hasPicture, sort);
            if (usersList != null) {
                // Each profile becomes a UserDataAdapter binder. A non-null result list returns
                // true even when it is empty.
                for (UserProfile user : (List<UserProfile>) usersList.items) {
                    result.add(new UserDataAdapter(user));
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(Constants.appName, "searchBlogs failed", e);
        }
        return false;
    }

    @Override
    public boolean loadBlogs(int imageSize, int count, List mblogs) {
        try {
            // A count of zero or less returns false without making any request.
            if (count > 0) {
                // Only these image sizes pass through; any other size, such as 200, is replaced by
                // 240.
                switch (imageSize) {
                    case 128:
                    case 176:
                    case 240:
                    case 320:
                    case 690:
                        break;
                    default:
                        imageSize = 240;
                        break;
                }

                Timeline data = NetEngineFactory.getInstance(appContext).fetchHomeTimeline(
                        AppConfig.currentConfig, "1", "", imageSize, null, count, "auto");
                // A null timeline from the engine counts as failure.
                if (data == null) {
                    Log.d(Constants.appName, "objs is null!");
                    return false;
                }
                for (Mblog blog : (List<Mblog>) data.mblogs) {
                    mblogs.add(new BlogDataAdapter(blog));
                }
                // For a non-empty batch, the stored posts in the cache directory are cleared and
                // replaced with this batch, then the home-list update broadcast is sent. An empty
                // batch leaves the old cache and returns true.
                if (data.mblogs.size() > 0) {
                    String mediaPath = appContext.getCacheDir().getAbsolutePath();
                    AppUtils.clearBlogCache(appContext, mediaPath,
                            AppConfig.currentConfig);
                    AppUtils.saveBlogCache(appContext, data.mblogs, mediaPath,
                            AppConfig.currentConfig);
                    appContext.sendBroadcast(new Intent(
                            "com.sina.hongweibo.intent.action.ACTION_HOME_LIST_UPDATE"));
                }

                return true;
            }
        } catch (Exception e) {
            Log.e(Constants.appName, "loadBlogs failed", e);
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return AppUtils.isLoggedIn();
    }

    @Override
    public void openHome() {
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context such as a
        // service.
        appContext.startActivity(new Intent().setClass(appContext.getApplicationContext(),
                MainTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean switchUser(String user, String password) {
        return SwitchUser.saveAccount(user, password, appContext);
    }

    @Override
    public boolean isFollowing(String uid) {
        try {
            UserInfo user = NetEngineFactory.getInstance(appContext).fetchUserInfo(
                    AppConfig.currentConfig, uid, null);
            // Only follow states 1 and 3 count as following; a null user throws into the catch and
            // gives false.
            return user.followState == 1 || user.followState == 3;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean addFollowing(String uid, String screenName) {
        try {
            // A null result from follow also ends in the catch, giving false.
            return NetEngineFactory.getInstance(appContext).follow(
                    AppConfig.currentConfig, uid, null, null, null, screenName).isSuccess();
        } catch (Exception e) {
            return false;
        }
    }

}
