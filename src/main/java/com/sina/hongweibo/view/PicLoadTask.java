/*
 * Loads the picture bitmap for a message, either from a local file or content URI or from the
 * remote picture cache, and shows it in the thumbnail view. The arguments are a Boolean that
 * chooses local loading and the URL or path. The result is the bitmap or null, followed by the
 * URL. BitmapCache is checked first and written after each load. showLoadedBitmap applies the
 * bitmap only if the URL still matches the message field for the chosen mode. It removes any
 * non-null URL from loadingUrls.
 */
package com.sina.hongweibo.view;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

import java.io.File;

class PicLoadTask extends AsyncTask {
	final MessageListItemViewPic picView;
	private Boolean loadFromFile;
	PicLoadTask(MessageListItemViewPic v) {
		picView = v;
	}
	@Override
	protected Object doInBackground(Object[] arg) {
		return loadBitmapInBackground(arg);
	}
	@Override
	protected void onPostExecute(Object res) {
		showLoadedBitmap((Object[])res);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	protected Object[] loadBitmapInBackground(Object... args) {
		// loadFromFile is kept in a field because showLoadedBitmap needs it to choose which
		// message field to match.
		loadFromFile = (Boolean)args[0];
		String url = (String)args[1];
		
		// A usable cached bitmap returns at once, with no file, content or network access.
		Bitmap bitmap = BitmapCache.getInstance().get(url);
		if(bitmap != null && !bitmap.isRecycled()) {
			return new Object[]{bitmap, url};
		}
		
		if(loadFromFile) {
			if(url == null) {
				return new Object[]{null, url};
			}
			Uri uri = Uri.parse(url);
			File file = null;
			if (uri != null && uri.getScheme() != null && uri.getScheme().equals("content")) {
				 Cursor cursor = null;
				 try {
					 String[] proj = {MediaStore.Images.Media.DATA};
					 cursor = picView.getContext().getContentResolver().query(uri, proj, null, null, null);
					 // If the column is missing or the query fails, the exception is caught and
					 // file stays null. The finally block closes the cursor either way.
					 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					 if(cursor.moveToFirst()) {
						 String path = cursor.getString(column_index);
						 file = new File(path);
					 }
				 } catch(Exception e) {
					 file = null;
				 } finally {
					 if(cursor != null) {
						 cursor.close();
					 }
				 }
				 
			} else if(uri != null && uri.getScheme() != null && uri.getScheme().equals("file")) {
				if(url.indexOf("file://") >= 0 && url.length() > 7) {
					file = new File(url.substring(7));
				}
			} else {
				file = new File(url);
			}
			
			// no file is left when the content lookup finds no row or the file URI has no path
			bitmap = file != null ? BitmapFactory.decodeFile(file.getAbsolutePath(), picView.decodeOptions) : null;
			// put runs even when decoding returned null.
			BitmapCache.getInstance().put(url, bitmap);
		} else {
			if(bitmap == null || bitmap.isRecycled()) {
				 bitmap = AppUtils.loadCachedBitmap(url, picView.cacheDirPath, 
						picView.getContext(), false, false, Constants.preDir);
				 BitmapCache.getInstance().put(url, bitmap);
			}
		}
		
		// A missing or recycled bitmap is reported as null, so showLoadedBitmap leaves the
		// thumbnail unchanged.
		if(bitmap == null || bitmap.isRecycled()) {
			return new Object[]{null, url};
		}
		return new Object[]{bitmap, url};
	}
	
	protected void showLoadedBitmap(Object[] res) {
		String url = (String)res[1];
		
		// The local path is matched when loadFromFile is set and the picture URL otherwise. A view
		// rebound to another message therefore ignores a result that is no longer current.
		if(url != null && ((url.equals(picView.message.localPath) && loadFromFile)
				|| (url.equals(picView.message.picUrl) && !loadFromFile))) {
			if (res != null && res[0] != null) {
				Bitmap bitmap = (Bitmap)res[0];
				if(bitmap != null && !bitmap.isRecycled()) {
					// The bitmap is set only while the thumbnail view is visible.
					if (picView.thumbnailView.getVisibility() == View.VISIBLE) {
						picView.thumbnailView.setImageBitmap(bitmap);
					}
				}
			}
		}
		if (url != null)
			MessageListItemViewPic.loadingUrls.remove(url);
	}
}
