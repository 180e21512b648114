package com.sina.hongweibo.business;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;

import com.sina.hongweibo.h.filter.FilterRenderer;
import com.sina.hongweibo.util.ImageCompressor;
import com.sina.hongweibo.util.ImageUtils;

/**
 * The picture service of the editors: compresses a picked picture for upload and draws the filter
 * previews, off the screens' own code.
 */
public class ImageUtilService extends Service {
	private final ImageUtilBinder binder = new ImageUtilBinder();

	public class ImageUtilBinder extends RemoteImageUtilStub {
		public IBinder getService() {
			return this;
		}

		/** Compresses the picture at the path in place; false when it is not a picture. */
		public boolean hasImage(String path) {
			if (!ImageUtils.isImageFile(path)) {
				return false;
			}
			ImageCompressor.compressImage(ImageUtilService.this, path);
			return true;
		}

		public Bitmap applyFilter(Bitmap source, int filterType, int rotateAngle) {
			return render(source, filterType, rotateAngle);
		}

		/** The filters keep nothing per picture, so there is nothing to forget. */
		public void clean(String uri) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Null for a null source; odd quarter turns swap width and height. */
	static Bitmap render(Bitmap source, int filterType, int rotateAngle) {
		if (source == null) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int turns = ((rotateAngle % 4) + 4) % 4;
		boolean swap = turns % 2 == 1;
		Bitmap result = Bitmap.createBitmap(swap ? h : w, swap ? w : h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.translate(result.getWidth() / 2f, result.getHeight() / 2f);
		canvas.rotate(90 * turns);
		canvas.translate(-w / 2f, -h / 2f);
		FilterRenderer.applyFilter(canvas, source, filterType);
		return result;
	}
}
