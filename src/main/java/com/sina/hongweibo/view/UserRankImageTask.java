/*
 * Loads a ranking item's avatar in the background and shows it with the user's verification badge.
 * The worker step loads the URL in params[0] through AppUtils.loadBitmap and caches a usable
 * bitmap in BitmapCache. It removes the URL from the static loadingImages collection of
 * UserRankItemView and returns {url, bitmap}. The UI step applies the result only while the item
 * still shows that URL.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class UserRankImageTask extends AsyncTask {

   final UserRankItemView itemView;

   UserRankImageTask(UserRankItemView view) {
      this.itemView = view;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.loadRankItemImage(params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.applyRankItemImage((Object[]) result);
   }

   @Override
   protected void onProgressUpdate(Object[] values) {
      this.onProgress(new Void[0]);
   }

   @Override
   protected void onPreExecute() {}

   protected Object[] loadRankItemImage(Object... params) {
      String url = (String) params[0];
      // Index 0 is the URL used for the staleness check in the UI step. Index 1 is the bitmap or
      // null.
      Object[] result = new Object[2];
      result[0] = url;

      try {
         AppUtils.logMessage((CharSequence) this.itemView.cacheDir);
         result[1] = AppUtils.loadBitmap(url, this.itemView.cacheDir, this.itemView.context, false, true, Constants.portraitDir);
         if (result[1] != null && !((Bitmap) result[1]).isRecycled()) {
            BitmapCache.getInstance().put(url, (Bitmap) result[1]);
         }

         // This line is skipped when OutOfMemoryError is thrown, so the catch below also removes
         // the URL from loadingImages.
         UserRankItemView.loadingImages.remove(url);
      } catch (OutOfMemoryError e) {
         UserRankItemView.loadingImages.remove(url);
         // After memory runs out the bitmap is null, and the item gets the default portrait
         // instead.
         result[1] = null;
         System.gc();
      }

      return result;
   }

   protected void onProgress(Void... values) {}

   protected void applyRankItemImage(Object[] result) {
      String url = (String) result[0];
      Bitmap bitmap = (Bitmap) result[1];
      // the view may have been rebound to another user meanwhile
      if (url.equals(this.itemView.user.avatarUrl)) {
         // On success the badge is drawn on pictureView from the verified, orgVerified and vip
         // flags. On failure the badge is cleared and the default portrait is used. Both cases
         // make avatarView and pictureView visible.
         if (bitmap != null && !bitmap.isRecycled()) {
            AppUtils.showVerifiedBadge(this.itemView.pictureView, this.itemView.user.verified,
                  this.itemView.user.orgVerified, this.itemView.user.vip);
            this.itemView.avatarView.setImageBitmap(bitmap);
            this.itemView.avatarView.setVisibility(View.VISIBLE);
            this.itemView.pictureView.setVisibility(View.VISIBLE);
         } else {
            AppUtils.setVerifiedBadge(this.itemView.pictureView, false, false, false, false);
            this.itemView.avatarView.setImageBitmap(AppUtils.getDefaultPortrait(this.itemView.context));
            this.itemView.avatarView.setVisibility(View.VISIBLE);
            this.itemView.pictureView.setVisibility(View.VISIBLE);
         }
      }
   }
}
