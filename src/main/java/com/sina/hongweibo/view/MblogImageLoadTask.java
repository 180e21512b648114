/*
 * Loads a microblog thumbnail off the UI thread for a CardMblogItemView and shows it only if the
 * item still displays that picture. The background step fetches the url unless BitmapCache already
 * holds a live copy, and returns the bitmap with its url. The UI step compares that url with the
 * post's thumbnail, or with the retweet's when the post has none.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class MblogImageLoadTask extends BackgroundTask {
   final CardMblogItemView owner;

   MblogImageLoadTask(CardMblogItemView owner) {
      super();
      this.owner = owner;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.loadBitmapInBackground(params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.applyImage((Object[])result);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }

   protected Object[] loadBitmapInBackground(Object ... params) {
      String url = (String)params[0];
      Bitmap cached = BitmapCache.getInstance().get(url);
      Bitmap bitmap;
      // an already cached image is not delivered again
      if(cached != null && !cached.isRecycled()) {
         bitmap = null;
      } else {
         bitmap = AppUtils.loadImage(url, this.owner.cacheDir, this.owner.getContext(), false, false, Constants.preDir);
         // The result is cached even when it is null.
         BitmapCache.getInstance().put(url, bitmap);
      }

      // Slot 0 holds the live bitmap or null, slot 1 the requested url.
      return new Object[]{bitmap == null || bitmap.isRecycled()?null:bitmap, url};
   }

   protected void applyImage(Object[] result) {
      String url = (String)result[1];
      String picUrl = null;
      if(this.owner.mblog.getThumbnailPic() != null) {
         picUrl = this.owner.mblog.getThumbnailPic();
      } else if(this.owner.retweet != null && this.owner.retweet.getThumbnailPic() != null) {
         picUrl = this.owner.retweet.getThumbnailPic();
      }

      if(picUrl != null && picUrl.equals(url) && result != null && result[0] != null) {
         Bitmap bitmap = (Bitmap)result[0];
         if(bitmap != null && !bitmap.isRecycled()) {
            this.owner.showPicture(bitmap);
         }
      }
   }
}
