/*
 * Loads a comment item's avatar off the UI thread. The url passed to execute goes through
 * AppUtils.loadBitmap into the view's cache directory; a usable result is stored in the shared
 * BitmapCache and returned paired with the url. On the UI thread the result is applied only if the
 * item still points at that url. The view then shows either the bitmap or a placeholder, with the
 * badge layout taken from the item's verified, vip and talent flags.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class CommentImageTask extends AsyncTask {

  CommentImageTask(final CommentItemView view) {
    this.view = view;
  }

  final CommentItemView view;

  @Override
  protected Object doInBackground(final Object[] params) {
    return loadImage(params);
  }

  @Override
  protected void onPostExecute(final Object result) {
    showImage((Object[]) result);
  }

  @Override
  protected void onPreExecute() {
  }

  protected Object[] loadImage(final Object... params) {
    // params[0] must be the avatar url; it is carried back as result[0] so showImage can compare
    // it with the item's current avatar.
    final String url = (String) params[0];
    final Object[] result = new Object[2];
    result[0] = url;
    try {
      AppUtils.prepareDir(view.cacheDir);
      result[1] = AppUtils.loadBitmap(url, view.cacheDir, view.con, false,
          true,
          Constants.portraitDir);
      if (result[1] != null && !((Bitmap) result[1]).isRecycled()) {
        BitmapCache.getInstance().put(url, (Bitmap) result[1]);
      }
    } catch (final OutOfMemoryError e) {
      result[1] = null;
      System.gc();
    }
    return result;
  }

  @Override
  protected void onProgressUpdate(final Object[] values) {
    updateProgress(new Void[0]);
  }

  protected void updateProgress(final Void... values) {
  }

  protected void showImage(final Object[] result) {
    final String url = (String) result[0];
    final Bitmap bitmap = (Bitmap) result[1];
    // If the view has since been bound to an item with another avatar url, the result is dropped
    // and nothing changes.
    if (url.equals(view.item.avatarUrl)) {
      // UI线程，用于更新图片
      if (bitmap != null && !bitmap.isRecycled()) {
        AppUtils.applyLayout(view.imgviewPi, view.item.verified,
            view.item.vip, view.item.talent);

        view.imgview.setImageBitmap(bitmap);

        view.imgview.setVisibility(View.VISIBLE);
        view.imgviewV.setVisibility(View.VISIBLE);
        view.imgviewPi.setVisibility(View.VISIBLE);
      } else {
        AppUtils.applyLayout(view.imgviewPi, view.item.verified,
            view.item.vip, view.item.talent);
        
        view.imgview.setImageBitmap(AppUtils
            .getPlaceholderBitmap(view.con));

        view.imgview.setVisibility(View.VISIBLE);
        view.imgviewPi.setVisibility(View.VISIBLE);
        view.imgviewV.setVisibility(View.VISIBLE);
      }
    }
  }

}
