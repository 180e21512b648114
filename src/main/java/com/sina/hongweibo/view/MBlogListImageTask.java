/*
 * Loads a post author's portrait in the background and shows it, or the default portrait, on a
 * post row. loadImage fetches params[0] into the row's cache directory, caches a non-recycled
 * result, and removes that URL from MBlogListItemView.drawableCache. It reports the Mblog's
 * portraitUrl from params[3] rather than the fetched URL. showImage matches that reported URL
 * against the row's current status.portraitUrl, so recycled rows keep their own portrait.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class MBlogListImageTask extends BackgroundTask<Object, Void, Object[]> {

    final MBlogListItemView view;

    MBlogListImageTask(MBlogListItemView view) {
        this.view = view;
    }

    @Override
    protected Object[] doInBackground(Object... params) {
        return loadImage(params);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        showImage(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {

    }

    protected Object[] loadImage(Object... params) {
        String url = (String) params[0];
        ListView listView = (ListView) params[2];
        Mblog mb = (Mblog) params[3];
        Object[] result = new Object[2];
        // Slot 0 is the post's portraitUrl, not params[0], so the match in showImage is by the
        // post's URL.
        result[0] = mb.portraitUrl;
        try {
            result[1] = AppUtils.loadBitmap(url, view.cacheDir, view.context,
                    mb.verified, true, Constants.portraitDir);
            if (result[1] != null && !((Bitmap)result[1]).isRecycled()) {
                BitmapCache.getInstance().put(url, (Bitmap)result[1]);
            }
            // Reached only when loading did not throw, so after an OutOfMemoryError the
            // drawableCache entry stays.
            MBlogListItemView.drawableCache.remove(url);
        } catch (OutOfMemoryError e) {
            result[1] = null;
            System.gc();
        }
        return result;
    }

    protected void updateProgress(Void... values) {

    }

    protected void showImage(Object[] result) {
        String url = (String) result[0];
        Bitmap bitmap = (Bitmap) result[1];
        if (view.status != null && view.status.portraitUrl != null) {
            if (view.status.portraitUrl != null && view.status.portraitUrl.equals(url)) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // On success the avatar frame shows the post's verified, enterprise, member
                    // and talent badges.
                    AppUtils.setVerifiedBadge(view.avatarFrame, view.status.verified, view.status.enterpriseVerified,
                            view.status.member, view.status.talent);
                    view.avatarView.setImageBitmap(bitmap);
                } else {
                    // A failed or recycled load clears all badges and shows the default portrait.
                    AppUtils.setVerifiedBadge(view.avatarFrame, false, false, false, false);
                    view.avatarView.setImageBitmap(AppUtils.getDefaultPortrait(view.context));
                }
            }
        }
    }

}
