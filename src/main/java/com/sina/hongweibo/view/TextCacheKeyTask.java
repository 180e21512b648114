/*
 * Loads a message's thumbnail picture, addressed by a cache key built from its source, id and
 * spec, and shows it in the text view's thumbnail. The background step builds the key, downloads
 * the bitmap and caches it under the bare key. The UI step rebuilds the key from the view's
 * current message and applies the bitmap only if the key plus suffix still matches. Both branches
 * of showAvatarResult remove the suffixed key from loadingUrls.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class TextCacheKeyTask extends AsyncTask {
	final MessageListItemViewText textView;
	private String key;
	private String fullKey;
	TextCacheKeyTask(MessageListItemViewText v) {
		textView = v;
	}
	@Override
	protected Object doInBackground(Object[] arg) {
		return loadAvatarInBackground(arg);
	}
	@Override
	protected void onPostExecute(Object res) {
		showAvatarResult((Object[])res);
	}
	
	protected Object[] loadAvatarInBackground(Object... param) {
		MessageItem item = (MessageItem)param[0];
		key = NetEngineFactory.getInstance().getCacheKey(textView.getContext(), item.thumbSource, item.thumbId, item.thumbSpec);
		// fullKey adds the suffix to the key, so key "k" with suffix "_s" gives "k_s". fullKey is
		// the form compared and removed later, while the download and BitmapCache use the bare
		// key.
		fullKey = key + item.thumbSuffix;
		Bitmap bitmap = AppUtils.downloadBitmap(key, textView.cacheDirPath, textView.context, 
				false, true, Constants.preDir);
		BitmapCache.getInstance().put(key, bitmap);
		// A recycled bitmap is returned as null, so the UI step skips it.
		return new Object[]{(bitmap == null || bitmap.isRecycled()) ? null : bitmap, item};
	}
	
	protected void showAvatarResult(Object[] res) {
		// If source, id or spec is empty, no key is rebuilt and nothing is shown, but the pending
		// mark is still cleared.
		if (!TextUtils.isEmpty(textView.message.thumbSource)
				&& !TextUtils.isEmpty(textView.message.thumbId)
				&& !TextUtils.isEmpty(textView.message.thumbSpec)) {
			String newKey = NetEngineFactory.getInstance().getCacheKey(
					textView.getContext(), textView.message.thumbSource,
					textView.message.thumbId, textView.message.thumbSpec)
					+ textView.message.thumbSuffix;
			// A match means the view still shows the same message. The bitmap is set only while
			// the thumbnail view is visible.
			if (res != null && res[0] != null && fullKey.equals(newKey)) {
				Bitmap bitmap = (Bitmap)res[0];
				if(bitmap != null 
						&& !bitmap.isRecycled()
						&& textView.thumbnailView.getVisibility() == View.VISIBLE) {
					textView.thumbnailView.setImageBitmap(bitmap);
				}
			}
			MessageListItemViewText.loadingUrls.remove(fullKey);
		} else {
			MessageListItemViewText.loadingUrls.remove(fullKey);
		}
	}

}
