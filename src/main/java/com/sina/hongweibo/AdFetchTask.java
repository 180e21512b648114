/*
 * Fetches an ad description off the main thread and hands it to the home list's pull-down view.
 * doInBackground delegates to fetchAd, which asks the shared net engine for the ad. When the ad
 * has an image URL, fetchAd loads that bitmap through AppUtils into the ad before returning it.
 * onPostExecute then passes the result to applyAd on the UI thread. The three caught network and
 * server exceptions are only logged, so the view can receive null.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.model.AdInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.AppUtils;

class AdFetchTask extends AsyncTask<Void, Void, AdInfo> {

    final HomeListActivity activity;

    AdFetchTask(HomeListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected AdInfo doInBackground(Void... params) {
        return fetchAd(params);
    }

    @Override
    protected void onPostExecute(AdInfo result) {
        applyAd(result);
    }

    protected AdInfo fetchAd(Void... params) {
        AdInfo ad = null;

        try {
            ad = NetEngineFactory.getInstance().fetchAdInfo();
            if (ad != null) {
                // 加载广告图片
                Bitmap bm = null;
                // A null or empty imageUrl skips the bitmap load, and the ad is delivered with a
                // null image.
                bm = TextUtils.isEmpty(ad.imageUrl) ?
                     null : AppUtils.loadBitmap(ad.imageUrl, activity.cacheDir,
                                       activity , false, false, Constants.preDir);
                ad.image = bm;
            }
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
        } catch (ServerException e) {
            AppUtils.logException(e);
        } catch (NetworkException e) {
            AppUtils.logException(e);
        }
        // Null when fetchAdInfo returned nothing or threw one of the caught exceptions before
        // assigning ad.
        return ad;
    }

    protected void applyAd(AdInfo result) {
        // The result is passed on as is, including null, so setAd must accept a missing ad.
        activity.pullDownView.setAd(result);
        super.onPostExecute(result);
    }
}
