/*
 * Downloads a visitor grid cell's icon into the app cache directory and shows it if the cell still
 * displays that icon. imageUrl is set by the worker step and read by the UI step to detect a cell
 * that now shows a different icon.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class VisitorImageLoadTask extends AsyncTask {

   private String imageUrl;
   final VisitorGridItemView gridItem;

   VisitorImageLoadTask(VisitorGridItemView view) {
      this.gridItem = view;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.loadVisitorImage(java.util.Arrays.copyOf(params, params.length, String[].class));
   }

   @Override
   protected void onPostExecute(Object result) {
      this.applyVisitorImage((Bitmap) result);
   }

   protected Bitmap loadVisitorImage(String... urls) {
      this.imageUrl = urls[0];
      Bitmap bitmap;
      try {
         bitmap = AppUtils.downloadBitmap(this.imageUrl, this.gridItem.getContext().getCacheDir().getAbsolutePath(),
               this.gridItem.getContext(), false, false, Constants.preDir);
         if (bitmap != null && !bitmap.isRecycled()) {
            BitmapCache.getInstance().put(this.imageUrl, bitmap);
         }
      } catch (Exception e) {
         AppUtils.logException(e);
         bitmap = null;
      } finally {
         // The finally block removes the URL from loadingUrls whether the download succeeded,
         // failed with an exception or threw an error.
         VisitorGridItemView.loadingUrls.remove(this.imageUrl);
      }
      return bitmap;
   }

   protected void applyVisitorImage(Bitmap bitmap) {
      if (bitmap != null && this.imageUrl.equals(this.gridItem.item.icon)) {
         this.gridItem.avatarView.setImageBitmap(bitmap);
      }

      // Layout is requested even when no image was set.
      this.gridItem.requestLayout();
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }
}
