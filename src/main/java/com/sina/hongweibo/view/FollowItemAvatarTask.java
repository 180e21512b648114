/*
 * Background loader for a UserEntry's portrait, used by ContactsFollowItemView. loadAvatar fetches
 * the bitmap through AppUtils.loadPortrait and stores live bitmaps in BitmapCache, keyed by
 * portrait URL. showAvatar runs on the UI thread: it removes the URL from the view's loading set,
 * then updates the row only if the row still shows that portrait.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class FollowItemAvatarTask extends AsyncTask {
   final ContactsFollowItemView itemView;

   FollowItemAvatarTask(ContactsFollowItemView itemView) {
      super();
      this.itemView = itemView;
   }

   protected Object doInBackground(Object[] params) {
      return this.loadAvatar(params);
   }

   protected void onPostExecute(Object result) {
      this.showAvatar((Object[])result);
   }

   protected void onProgressUpdate(Object[] values) {
      this.onProgress((Void[])values);
   }

   protected void onPreExecute() {}

   // returns {portrait url, bitmap}
   protected Object[] loadAvatar(Object... params) {
      UserEntry entry = (UserEntry)params[0];
      // The URL goes into the result before loading, so even after an OutOfMemoryError showAvatar
      // knows which key to clear.
      Object[] result = new Object[]{entry.portrait, null};

      try {
         Bitmap bitmap = AppUtils.loadPortrait(entry.portrait, this.itemView.cacheDirPath, this.itemView.context, true, true, Constants.portraitDir);
         result[1] = bitmap;
         if(bitmap != null && !bitmap.isRecycled()) {
            BitmapCache.getInstance().put(entry.portrait, bitmap);
         }
      } catch (OutOfMemoryError e) {
         // The failed load becomes a null bitmap, and the default portrait is shown later.
         result[1] = null;
         System.gc();
      }

      return result;
   }

   protected void onProgress(Void... values) {}

   protected void showAvatar(Object[] result) {
      String url = (String)result[0];
      Bitmap bitmap = (Bitmap)result[1];
      // The URL is removed before the view check, so it becomes loadable again even when the row
      // has been rebound.
      ContactsFollowItemView.avatarLoadingUrls.remove(url);
      // Worked case: if the row was rebound to an entry with another portrait, or none, while
      // loading, the result is discarded here.
      if(this.itemView.contact != null && !TextUtils.isEmpty(this.itemView.contact.portrait) && this.itemView.contact.portrait.equals(url)) {
         if(bitmap != null && !bitmap.isRecycled()) {
            AppUtils.setVerifiedBadge(this.itemView.statusIcon, this.itemView.contact.verified, this.itemView.contact.verifiedType, this.itemView.contact.vip);
            this.itemView.avatarView.setImageBitmap(bitmap);
            this.itemView.avatarView.setVisibility(View.VISIBLE);
            this.itemView.badgeView.setVisibility(View.VISIBLE);
            this.itemView.statusIcon.setVisibility(View.VISIBLE);
         } else {
            // On failure all badges are cleared and the default portrait is shown, still visible.
            AppUtils.setBadgeState(this.itemView.statusIcon, false, false, false, false);
            this.itemView.avatarView.setImageBitmap(AppUtils.getDefaultPortrait(this.itemView.context));
            this.itemView.avatarView.setVisibility(View.VISIBLE);
            this.itemView.badgeView.setVisibility(View.VISIBLE);
            this.itemView.statusIcon.setVisibility(View.VISIBLE);
         }

      }
   }
}
