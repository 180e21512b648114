/*
 * Keeps one attitude list in a file cache under "/attitude_pic_cache" and reads it back. Both
 * methods build an equal FileCacheDataSource with no backing source, so loading and saving go only
 * to that cache path. Loading logs the three checked exceptions, swallows them and yields null.
 * Saving first reads the current entry, deletes it when it holds a list, then writes the new one.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AttitudeList;
import com.sina.hongweibo.util.AppUtils;

public class AttitudePicCache {
    private Context appContext;

    public AttitudePicCache(Context context) {
        // Keeps only the application context, so this object may outlive the Context passed in.
        appContext = context.getApplicationContext();
    }

    public AttitudeList loadAttitudePic() {
        // Keep these arguments equal to those in saveAttitudePic, or the two methods will address
        // different caches.
        FileCacheDataSource fcds = new FileCacheDataSource(appContext, null, "/attitude_pic_cache", true, 2);

        AttitudeList listObj = null;
        try {
            listObj = (AttitudeList) fcds.load(null);
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
        } catch (NetworkException e) {
            AppUtils.logException(e);
        } catch (ServerException e) {
            AppUtils.logException(e);
        }
        return listObj;
    }

    public void saveAttitudePic(AttitudeList attitudeList) {
        FileCacheDataSource fcds = new FileCacheDataSource(appContext, null, "/attitude_pic_cache", true, 2);

        AttitudeList listObj = null;
        try {
            listObj = (AttitudeList) fcds.load(null);
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
        } catch (NetworkException e) {
            AppUtils.logException(e);
        } catch (ServerException e) {
            AppUtils.logException(e);
        }
        if (listObj != null && listObj.getAttitudeList() != null) {
            fcds.deleteCache(null);
        }

        DataParams params = new DataParams();
        params.put("filecachedatasourceobject", attitudeList);
        fcds.saveFromContext(params);
    }
}
