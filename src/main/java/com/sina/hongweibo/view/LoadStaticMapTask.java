/*
 * Fetches a static road-map image centred on the status location and shows it in the header's
 * geoIcon. The background step ignores its parameters and reads latitude and longitude from
 * header.weibo; the result step sets header.isRefreshing to whether an image arrived.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.R;
import com.sina.hongweibo.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class LoadStaticMapTask extends AsyncTask {
	LoadStaticMapTask(DetailWeiboHeaderView header) {
		this.header = header;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadMapBitmap(null);
	}

	@Override
	protected void onPostExecute(Object result) {
		showMap((Bitmap)result);
	}

	@Override
	protected void onPreExecute() {

	}

	/**
	 * Returns the decoded image, or null when the request or decoding fails; IOExceptions are
	 * logged.
	 */
	protected Bitmap loadMapBitmap(Void[] params) {
		Bitmap localBitmap = null;
		int height = 0;
		int width = 0;
		URL url = null;

		try {
			// Requested size equals the geobtn dimensions: a 200 by 100 px button asks for
			// size=200x100.
			width = header.getResources().getDimensionPixelSize(
					R.dimen.geobtn_width);
			height = header.getResources().getDimensionPixelSize(
					R.dimen.geobtn_height);
			// The red marker is placed at the same coordinates as the centre, at zoom 12.
			url = new URL("http://maps.google.cn/maps/api/staticmap?center="
					+ header.weibo.latitude + "," + header.weibo.longitude
					+ "&zoom=12&size=" + width + "x" + height
					+ "&maptype=roadmap&markers=markerStyles|color:red|"
					+ header.weibo.latitude + "," + header.weibo.longitude + "&sensor=true");
		} catch (MalformedURLException e) {
			AppUtils.logException(e);
		}

		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection)url.openConnection();
			connection.connect();
			InputStream localInputStream = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, which showMap treats as
			// failure.
			localBitmap = BitmapFactory.decodeStream(localInputStream);
			localInputStream.close();
		} catch (IOException e) {
			AppUtils.logException(e);
		}

		return localBitmap;
	}

	/**
	 * geoIcon is made visible in both cases; on failure it shows the empty_pic drawable.
	 */
	protected void showMap(Bitmap paramBitmap) {
		header.geoIcon.setVisibility(View.VISIBLE);
		if (paramBitmap != null) {
			header.geoIcon.setImageBitmap(paramBitmap);
			header.isRefreshing = true;
		} else {
			header.isRefreshing = false;
			header.geoIcon.setImageDrawable(header.context.getResources()
					.getDrawable(R.drawable.empty_pic));
		}

	}

	final DetailWeiboHeaderView header;
}
