/*
 * Loads a coupon card's picture off the UI thread and shows it in a given ImageView. The worker
 * step reads the shared BitmapCache, falls back to AppUtils.loadBitmap and caches any usable
 * result. The UI step then sets the bitmap only if the task was not cancelled and the coupon view
 * still shows that picture URL.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sina.hongweibo.model.PicDescCard;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class CardCouponImageTask extends BackgroundTask {

   final CardCouponItemView couponView;
   String imageUrl = null;
   ImageView imageView;

   @Override
   protected Object doInBackground(Object[] params) {
      return this.loadCouponImage(params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.applyCouponImage((Object[]) result);
   }

   CardCouponImageTask(CardCouponItemView view, String imageUrl, ImageView imageView) {
      this.couponView = view;
      this.imageUrl = imageUrl;
      this.imageView = imageView;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }

   /**
    * Returns {bitmap, url}, with bitmap null when loading failed. The whole result is null when
    * the task is cancelled or the URL is empty.
    */
   protected Object[] loadCouponImage(Object... params) {
      Object[] result = null;
      String url = this.imageUrl;
      if (!this.isCancelled() && !TextUtils.isEmpty(url)) {
         Bitmap bitmap = BitmapCache.getInstance().get(url);
         // A recycled cached bitmap can no longer be drawn, so it is reloaded just like a cache
         // miss.
         if (bitmap == null || bitmap.isRecycled()) {
            try {
               bitmap = AppUtils.loadBitmap(url, this.couponView.cacheDir, this.couponView.getContext(), false, false, Constants.portraitDir);
            } catch (OutOfMemoryError e) {
               bitmap = null;
               System.gc();
            }
         }
         if (bitmap != null && !bitmap.isRecycled()) {
            BitmapCache.getInstance().put(url, bitmap);
         } else {
            bitmap = null;
         }
         result = new Object[]{bitmap, url};
      }
      return result;
   }

   @Override
   protected void onCancelled() {
      super.onCancelled();
   }

   protected void applyCouponImage(Object[] result) {
      // A null result (cancelled or empty URL) or a null bitmap (load failed) leaves the ImageView
      // unchanged.
      if (!this.isCancelled() && result != null && result[0] != null) {
         String url = (String) result[1];
         // skip the image if the view now shows another picture
         if (this.couponView.cardInfo != null && this.couponView.cardInfo instanceof PicDescCard) {
            PicDescCard card = (PicDescCard) this.couponView.cardInfo;
            // For example, a result for URL a that arrives after the card switched to picture b is
            // dropped. Cards of other types take the image without this check.
            if (TextUtils.isEmpty(card.getPic()) || !card.getPic().equals(url)) {
               return;
            }
         }

         Bitmap bitmap = (Bitmap) result[0];
         if (bitmap != null && !bitmap.isRecycled()) {
            this.imageView.setImageBitmap(bitmap);
         }
      }
   }
}
