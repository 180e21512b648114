/*
 * Loads a comment message item's avatar off the UI thread, caches a usable bitmap in BitmapCache,
 * and drops the url from the shared static pendingTasks. On the UI thread it applies the result
 * only if the item's avatar url still matches. A bitmap gets badges derived from the item's type,
 * count and kind; a missing one gets a placeholder with all badges off.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class CommentMessageImageTask extends AsyncTask {

  CommentMessageImageTask(final CommentMessageListItemView view) {
    this.view = view;
  }

  final CommentMessageListItemView view;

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
    final String url = (String) params[0];
    final Object[] result = new Object[2];
    result[0] = url;
    try {
      AppUtils.prepareDir(view.cacheDir);
      // The fourth argument is true only for items of type 1, the same test that drives the first
      // badge flag in showImage.
      result[1] = AppUtils.loadBitmap(url, view.cacheDir, view.context,
          view.item.type == 1,
          true,
          Constants.portraitDir);
      if (result[1] != null && !((Bitmap) result[1]).isRecycled()) {
        BitmapCache.getInstance().put(url, (Bitmap) result[1]);
      }
      // The URL leaves pendingTasks once loading returns, and also when it runs out of memory.
      CommentMessageListItemView.pendingTasks.remove(url);
    } catch (final OutOfMemoryError e) {
      CommentMessageListItemView.pendingTasks.remove(url);
      result[1] = null;
      System.gc();
    }
    return result;
  }

  protected void updateProgress(final Void... values) {
  }

  @Override
  protected void onProgressUpdate(final Object[] values) {
    updateProgress(new Void[0]);
  }

  protected void showImage(final Object[] result) {
    final String url = (String) result[0];
    final Bitmap bitmap = (Bitmap) result[1];
    // A result whose url no longer matches the item, because the view was rebound while loading,
    // is ignored.
    if (url.equals(view.item.avatarUrl)) {
      // UI线程，用于更新图片
      if (bitmap != null && !bitmap.isRecycled()) {
        // The badge flags come from the item: type 1, a positive count, kind 7 and kind 10. For
        // example, an item of type 0, count 0 and kind 10 sets only the fourth flag.
        AppUtils.applyLayout(view.iconView,
            view.item.type == 1,
            view.item.count > 0,
            view.item.kind == 7,
            view.item.kind == 10);

        view.avatarView.setImageBitmap(bitmap);

        view.avatarView.setVisibility(View.VISIBLE);
        view.pictureView.setVisibility(View.VISIBLE);
        view.iconView.setVisibility(View.VISIBLE);
      } else {
        // On failure every badge is cleared, whereas CommentImageTask keeps the item's flags for
        // its placeholder.
        AppUtils.applyLayout(view.iconView, false, false, false, false);

        view.avatarView.setImageBitmap(AppUtils
            .getPlaceholderBitmap(view.context));

        view.avatarView.setVisibility(View.VISIBLE);
        view.pictureView.setVisibility(View.VISIBLE);
        view.iconView.setVisibility(View.VISIBLE);
      }
    }
  }
}
