/*
 * Loads a user list item's avatar in the background and shows it with the user's verification
 * badge. The worker step takes the URL from params[0] and loads it through AppUtils.loadBitmap. It
 * caches a usable bitmap in BitmapCache, removes the URL from the static pendingAvatars collection
 * shared by all item views, and returns {url, bitmap}. The UI step applies the result only if the
 * item still belongs to that URL.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class UserInfoListImageTask extends AsyncTask {

   final UserInfoListItemView itemView;

   UserInfoListImageTask(UserInfoListItemView view) {
      this.itemView = view;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.loadListItemImage(params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.applyListItemImage((Object[]) result);
   }

   @Override
   protected void onProgressUpdate(Object[] values) {
      this.onProgress(new Void[0]);
   }

   @Override
   protected void onPreExecute() {}

   protected Object[] loadListItemImage(Object... params) {
      String url = (String) params[0];
      // Index 0 keeps the URL so the UI step can compare it with the current user. Index 1 holds
      // the bitmap or null.
      Object[] result = new Object[2];
      result[0] = url;

      try {
         AppUtils.logMessage((CharSequence) this.itemView.cacheDir);
         result[1] = AppUtils.loadBitmap(url, this.itemView.cacheDir, this.itemView.context, false, true, Constants.portraitDir);
         if (result[1] != null && !((Bitmap) result[1]).isRecycled()) {
            BitmapCache.getInstance().put(url, (Bitmap) result[1]);
         }

         // This line is reached only if no OutOfMemoryError is thrown. On that error the catch
         // below also removes the URL from pendingAvatars.
         UserInfoListItemView.pendingAvatars.remove(url);
      } catch (OutOfMemoryError e) {
         UserInfoListItemView.pendingAvatars.remove(url);
         // When memory runs out the bitmap is null, so the UI step falls back to the default
         // portrait.
         result[1] = null;
         System.gc();
      }

      return result;
   }

   protected void onProgress(Void... values) {}

   protected void applyListItemImage(Object[] result) {
      String url = (String) result[0];
      Bitmap bitmap = (Bitmap) result[1];
      // the view may have been rebound to another user meanwhile
      if (url.equals(this.itemView.userInfo.avatarUrl)) {
         // A loaded avatar shows the badge for the verified, orgVerified and vip flags. A failed
         // one clears the badge and shows the default portrait. In both cases the avatar, chevron
         // and badge views become visible.
         if (bitmap != null && !bitmap.isRecycled()) {
            AppUtils.showVerifiedBadge(this.itemView.badgeView, this.itemView.userInfo.verified,
                  this.itemView.userInfo.orgVerified, this.itemView.userInfo.vip);
            this.itemView.avatarView.setImageBitmap(bitmap);
            this.itemView.avatarView.setVisibility(View.VISIBLE);
            this.itemView.chevronView.setVisibility(View.VISIBLE);
            this.itemView.badgeView.setVisibility(View.VISIBLE);
         } else {
            AppUtils.setVerifiedBadge(this.itemView.badgeView, false, false, false, false);
            this.itemView.avatarView.setImageBitmap(AppUtils.getDefaultPortrait(this.itemView.context));
            this.itemView.avatarView.setVisibility(View.VISIBLE);
            this.itemView.chevronView.setVisibility(View.VISIBLE);
            this.itemView.badgeView.setVisibility(View.VISIBLE);
         }
      }
   }
}
