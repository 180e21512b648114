package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.sina.hongweibo.model.BannerAd;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

class AdImageLoadTask extends AsyncTask<Object, Void, Object[]> {

    final HomeListActivity activity;

    AdImageLoadTask(HomeListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object[] doInBackground(Object[] params) {
        return loadImages(params);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        showAd(result);
    }

    protected Object[] loadImages(Object... params) {
        // Set on the worker thread; only showAd with a non-null result or onCancelled clears it
        // again.
        activity.adLoading = true;
        Object[] result = null;

        // The first parameter must be the BannerAd or null; a null ad, or one whose imageUrl is
        // null, gives a null result.
        BannerAd ad = (BannerAd) params[0];

        if (ad != null) {
            if (ad.imageUrl != null) {
                String adbgUrl = ad.backgroundUrl;
                String imgUrl = ad.imageUrl;

                try {
                    // Slot layout read by showAd by index: 0 is the background bitmap, 1 the
                    // foreground image, 2 the ad itself.
                    result = new Object[3];
                    Bitmap adBg = null;
                    Bitmap adImage = null;
                    if (!TextUtils.isEmpty(adbgUrl)) {
                        adBg = AppUtils.loadBitmap(adbgUrl, activity.getCacheDir()
                                    .getAbsolutePath(), activity.getApplicationContext(), false,false, Constants.preDir);
                    }
                    if (!TextUtils.isEmpty(imgUrl)) {
                        adImage = AppUtils.loadBitmap(imgUrl, activity.getCacheDir().getAbsolutePath(), activity.getApplicationContext(), false,
                                false, Constants.preDir);
                    }
                    result[0] = adBg;
                    result[1] = adImage;
                    result[2] = ad;
                } catch (Exception e) {
                    result = null;
                }
            }
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.adLoading = false;
    }

    protected void showAd(Object[] result) {
        super.onPostExecute(result);
        // With a null result the banner is not shown and no hide runnable is posted.
        if (result != null) {
            activity.adBanner.setVisibility(View.VISIBLE);
            activity.adLoading = false;
            if (result[0] != null) {
                Bitmap adNg = (Bitmap) result[0];
                activity.adBanner.setBackgroundDrawable(new BitmapDrawable(adNg));
            }
            if (result[1] != null) {
                Bitmap adImage = (Bitmap) result[1];
                activity.adImageView.setVisibility(View.VISIBLE);
                activity.adImageView.setImageBitmap(adImage);
            } else {
                // Without a foreground image the view is set to GONE, so it takes no space in the
                // banner.
                activity.adImageView.setVisibility(View.GONE);
            }
            if (result[2] != null) {
                BannerAd ad = (BannerAd) result[2];
                activity.adTextView.setText(ad.text);
                String rgb = ad.textColor;
                // textColor holds decimal "r,g,b" parts; limit -1 keeps empty parts, so "255,,0"
                // splits into "255", "" and "0", the empty green stays "0" and the colour is
                // Color.rgb(255, 0, 0).
                if (!TextUtils.isEmpty(rgb)) {
                    String[] rgbs = rgb.split(",", -1);
                    String r = "0";
                    String g = "0";
                    String b = "0";
                    if (!TextUtils.isEmpty(rgbs[0])) {
                        r = rgbs[0];
                    }
                    if (!TextUtils.isEmpty(rgbs[1])) {
                        g = rgbs[1];
                    }
                    if (!TextUtils.isEmpty(rgbs[2])) {
                        b = rgbs[2];
                    }
                    activity.adTextView.setTextColor(Color.rgb(Integer.parseInt(r), Integer.parseInt(g),
                                                      Integer.parseInt(b)));
                }
            }
            activity.adBanner.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_fade_in));
            // The activity's handler runs AdHideRunnable after 7000 ms, which fades the banner out
            // if it is still visible.
            activity.handler.postDelayed(new AdHideRunnable(this), 7000L);
        }
    }

}
