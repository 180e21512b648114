/*
 * Loads the avatar for one ContactMatch on a background thread and shows it on the item view when
 * done. A match with no linked user is read from the contact's photo through the view's content
 * resolver and keyed by contact id. A match with a user is fetched by profile image URL through
 * AppUtils.loadPortrait and keyed by that URL. Live bitmaps go into the shared BitmapCache, and
 * the pending entry in ContactUserItemView.pendingAvatars is removed. showAvatar compares the key
 * with the view's current contact before touching any views.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.StatusMapper;

import java.io.IOException;
import java.io.InputStream;

class ContactUserAvatarLoadTask extends AsyncTask {
   final ContactUserItemView itemView;

   ContactUserAvatarLoadTask(ContactUserItemView itemView) {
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

   // returns {cache key, bitmap}
   protected Object[] loadAvatar(Object... params) {
      Object[] result = new Object[2];

      try {
         ContactMatch match = (ContactMatch)params[0];
         if(match.user == null) {
            Uri photoUri = this.itemView.findContactPhotoUri(match);
            InputStream stream = this.itemView.openContactPhoto(this.itemView.context.getContentResolver(), photoUri);
            // A null stream means the contact has no photo, so the bitmap stays null and nothing
            // is cached.
            if(stream != null) {
               try {
                  result[1] = BitmapFactory.decodeStream(stream);
               } finally {
                  try {
                     stream.close();
                  } catch (IOException e) {
                  }
               }
               // On the contact path, pending entries are keyed by contact id plus contact name,
               // not by the cache key.
               ContactUserItemView.pendingAvatars.remove(match.contactId + match.contactName);
               // Only bitmaps that exist and are not recycled are cached, so the cache never hands
               // out a dead bitmap.
               if(result[1] != null && !((Bitmap)result[1]).isRecycled()) {
                  BitmapCache.getInstance().put(match.contactId, (Bitmap)result[1]);
               }
            } else {
               result[1] = null;
            }

            result[0] = match.contactId;
         } else {
            String portraitUrl = match.user.getProfileImageUrl();
            result[0] = portraitUrl;
            result[1] = AppUtils.loadPortrait(portraitUrl, this.itemView.cacheDir, this.itemView.context, false, true, Constants.portraitDir);
            ContactUserItemView.pendingAvatars.remove(portraitUrl);
            if(result[1] != null && !((Bitmap)result[1]).isRecycled()) {
               BitmapCache.getInstance().put(portraitUrl, (Bitmap)result[1]);
            }
         }
      } catch (OutOfMemoryError e) {
         result[1] = null;
         System.gc();
      }

      return result;
   }

   protected void onProgress(Void... values) {}

   /**
    * result[0] is cast to String, so it must be a String (or null) to compare against contactId or
    * the profile URL.
    */
   protected void showAvatar(Object[] result) {
      String key = (String)result[0];
      Bitmap bitmap = (Bitmap)result[1];
      // ignore results for a contact the view no longer shows
      if(this.itemView.contact.user != null || this.itemView.contact.contactId.equals(key)) {
         if(this.itemView.contact.user == null || this.itemView.contact.user.getProfileImageUrl().equals(key)) {
            // Worked case: an OutOfMemoryError on the user path still carries the URL key, so the
            // view gets the default portrait here. On the contact path the key is null, so the
            // checks above drop the result.
            if(bitmap != null && !bitmap.isRecycled()) {
               UserInfo userInfo;
               if(this.itemView.contact.user == null) {
                  // A contact with no linked user has no verification data, so all badges are
                  // turned off.
                  AppUtils.setBadgeState(this.itemView.statusView, false, false, false, false);
               } else {
                  userInfo = new UserInfo();
                  // The user is mapped into a fresh UserInfo only to read its verified, enterprise
                  // and vip flags for the badge.
                  StatusMapper.userToStatus(this.itemView.contact.user, userInfo);
                  AppUtils.setVerifiedBadge(this.itemView.statusView, userInfo.verified, userInfo.enterprise, userInfo.vip);
               }

               this.itemView.avatarView.setImageBitmap(bitmap);
               this.itemView.avatarView.setVisibility(View.VISIBLE);
               this.itemView.statusView.setVisibility(View.VISIBLE);
            } else {
               AppUtils.setBadgeState(this.itemView.statusView, false, false, false, false);
               this.itemView.avatarView.setImageBitmap(AppUtils.getDefaultPortrait(this.itemView.context));
               this.itemView.avatarView.setVisibility(View.VISIBLE);
               this.itemView.statusView.setVisibility(View.VISIBLE);
            }

         }
      }
   }
}
