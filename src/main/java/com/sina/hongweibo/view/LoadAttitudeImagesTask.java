/*
 * Downloads two density-specific images for one attitude item, then shows the first one on
 * ExpressAttitudeBarView. Parameters are the AttitudeItem and two directory prefixes; each file
 * path is its prefix plus the item id. The id is kept in index so the result step can find the
 * ImageView tagged with that same Integer.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AttitudeItem;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ImageLoader;

import sudroid.android.FileUtil;

class LoadAttitudeImagesTask extends AsyncTask {
	LoadAttitudeImagesTask(ExpressAttitudeBarView attitudeBar) {
		this.attitudeBar = attitudeBar;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadAttitudeImages(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showAttitudeImages((Object[])result);
	}

	/**
	 * Returns both file paths once both downloads return, or null after a logged network or server
	 * exception.
	 */
	protected Object[] loadAttitudeImages(Object[] params) {
		AttitudeItem attitudeItem = (AttitudeItem)params[0];
		index = attitudeItem.getId();
		String firstDir = (String)params[1];
		String secondDir = (String)params[2];
		// For a prefix p and item id 5, the file path is p followed by 5.
		String firstFile = firstDir + index;
		String secondFile = secondDir + index;
		if (attitudeItem != null)
			try {
				int i = WeiboApplication.getDensityDpi();
				String url = attitudeItem.getUrl();
				ContactsSession session = NetEngineFactory.getInstance(this.attitudeBar.getContext());
				// The two URLs differ only in the second argument to buildDensityPath, 1 for the
				// first file and 0 for the second.
				String firstUrl = ImageLoader.buildDensityPath(url, 1, i, this.attitudeBar.themeName);
				String secondUrl = ImageLoader.buildDensityPath(url, 0, i, this.attitudeBar.themeName);
				session.downloadFile(firstUrl, firstDir, false, new EmptyProgressListener(), firstFile);
				session.downloadFile(secondUrl, secondDir, false, new EmptyProgressListener(), secondFile);
				return new Object[] { firstFile, secondFile };
			} catch (NetworkException localNetworkException) {
				AppUtils.logException(localNetworkException);
			} catch (ServerException localServerException) {
				AppUtils.logException(localServerException);
			}
		return null;
	}

	/**
	 * Proceeds only for a two-element result whose two files both exist on disk.
	 */
	protected void showAttitudeImages(Object[] paramArrayOfObject) {
		super.onPostExecute(paramArrayOfObject);
		if ((paramArrayOfObject != null) && (paramArrayOfObject.length == 2)
				&& (paramArrayOfObject[0] != null)) {
			String firstFile = (String) paramArrayOfObject[0];
			String secondFile = (String) paramArrayOfObject[1];
			if (FileUtil.doesExisted(firstFile) && FileUtil.doesExisted(secondFile)) {
				// The lookup relies on the bar tagging each attitude image with an Integer equal
				// to its item id.
				ImageView localImageView = (ImageView) this.attitudeBar
						.findViewWithTag(Integer.valueOf(this.index));
				// Only the first file is displayed; the second is merely checked for existence.
				Bitmap localBitmap = this.attitudeBar.imageCache.loadBitmap(firstFile);
				// If the first file yields no live bitmap, the view's image level is set to its
				// tag, the item id: id 3 gives level 3.
				if ((localBitmap == null) || (localBitmap.isRecycled())) {
					int i = ((Integer) localImageView.getTag()).intValue();
					localImageView.setImageLevel(i);
				} else {
					localImageView.setImageBitmap(localBitmap);
				}
			}
		}

	}

	int index;
	final ExpressAttitudeBarView attitudeBar;
}
