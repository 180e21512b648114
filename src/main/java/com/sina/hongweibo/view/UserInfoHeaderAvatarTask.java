/*
 * Loads the user header's avatar in the background and swaps it into the header's image view. The
 * worker step reuses a file already in the image cache directory or downloads one there. It then
 * decodes the file and resizes it to the portrait width, height and rounding dimensions. The UI
 * step installs the result. userInfoPending is false while the task runs and is set back to true
 * when it finishes or is cancelled.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sina.hongweibo.R;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.io.File;

class UserInfoHeaderAvatarTask extends AsyncTask {

   final UserInfoHeaderView headerView;

   UserInfoHeaderAvatarTask(UserInfoHeaderView view) {
      this.headerView = view;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      // loadAvatarBitmap takes String varargs, so the Object array that AsyncTask passes is copied
      // into a String array. Only the first URL is used.
      return this.loadAvatarBitmap(java.util.Arrays.copyOf(params, params.length, String[].class));
   }

   @Override
   protected void onPostExecute(Object result) {
      this.applyAvatar((Bitmap) result);
   }

   @Override
   protected void onPreExecute() {
      this.headerView.userInfoPending = false;
   }

   protected Bitmap loadAvatarBitmap(String... urls) {
      Bitmap avatar = null;
      String url = urls[0];
      String cacheDir = AppUtils.getImageCacheDir((Context) this.headerView.activity);
      String path = AppUtils.getCachedFilePath(cacheDir, url);
      try {
         // not cached yet: download it into the cache directory
         if (path == null) {
            path = NetEngineFactory.getInstance().downloadFile(url, cacheDir);
         }
         if (path != null && new File(path).exists()) {
            Bitmap decoded = BitmapFactory.decodeFile(path);
            if (decoded != null && !decoded.isRecycled()) {
               Bitmap resized = AppUtils.resizeBitmap(decoded,
                     this.headerView.getResources().getDimensionPixelSize(R.dimen.user_info_portrait_width),
                     this.headerView.getResources().getDimensionPixelSize(R.dimen.user_info_portrait_height),
                     this.headerView.getResources().getDimensionPixelSize(R.dimen.user_info_portrait_round));
               // The decoded bitmap is recycled once resizeBitmap has produced the header-sized
               // copy.
               decoded.recycle();
               avatar = resized;
            }
         }
      } catch (NetworkException e) {
         AppUtils.logException(e);
      } catch (ServerException e) {
         AppUtils.logException(e);
      }
      return avatar;
   }

   protected void applyAvatar(Bitmap bitmap) {
      this.headerView.userInfoPending = true;
      if (bitmap != null && !bitmap.isRecycled()) {
         // The old avatar is recycled before it is replaced, so its pixels are freed. A null or
         // recycled new bitmap leaves the old one in place.
         if (this.headerView.avatarBitmap != null && !this.headerView.avatarBitmap.isRecycled()) {
            this.headerView.avatarBitmap.recycle();
         }

         this.headerView.avatarBitmap = bitmap;
         this.headerView.avatarView.setImageBitmap(this.headerView.avatarBitmap);
      }
   }

   @Override
   protected void onCancelled() {
      this.headerView.userInfoPending = true;
   }
}
