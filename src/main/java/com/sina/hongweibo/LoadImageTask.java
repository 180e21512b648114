/*
 * Loads a message image in the background and shows it over the activity's list. loadBitmap
 * returns the bitmap together with the message's display delay. showBitmap stores the bitmap and
 * shows it with an enter animation only while the list is idle. It then schedules
 * HideAnimationRunnable to hide the image.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.sina.hongweibo.model.ChatMessage;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

class LoadImageTask extends AsyncTask<Object, Integer, Object[]> {

    final DetailWeiboActivity activity;

    LoadImageTask(DetailWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object[] doInBackground(Object... x) {
        return loadBitmap(x);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        showBitmap(result);
    }

    protected Object[] loadBitmap(Object... param) {
        Object[] result = null;
        // param[0] must be a ChatMessage or null; null, or a message with no imageUrl, gives a
        // null result.
        ChatMessage msg = (ChatMessage) param[0];
        if (msg != null && msg.imageUrl != null) {
            String url = msg.imageUrl;
            try {
                // Any exception while loading leaves the result null.
                result = new Object[] {AppUtils.loadBitmapFile(url, activity.getCacheDir().getAbsolutePath(),
                                                       activity.getApplicationContext(), false, false, Constants.preDir),
                                       msg.displayDelay};
            } catch (Exception e) {

            }
        }
        return result;
    }

    protected void showBitmap(Object[] result) {
        super.onPostExecute(result);
        // A null result or a non-Bitmap first item skips everything below.
        if (result != null && result[0] instanceof Bitmap) {
            activity.blurBitmap = (Bitmap) result[0];
            int delay = (Integer) result[1];
            // The bitmap is stored even while the list is scrolling, but it is only shown when the
            // scroll state is idle.
            if (activity.scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
                activity.adImage.setVisibility(View.VISIBLE);
                activity.adImage.setImageBitmap(activity.blurBitmap);
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.activity_open_enter);
                activity.adImage.startAnimation(anim);
            }
            // delay is in milliseconds; a value of 0 or less schedules no hide.
            if (delay > 0) {
                activity.handler.postDelayed(new HideAnimationRunnable(this), delay);
            }
        }
    }
}
