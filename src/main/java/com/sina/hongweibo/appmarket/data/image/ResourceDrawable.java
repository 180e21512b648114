package com.sina.hongweibo.appmarket.data.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded (or default) bitmap shown in an ImageView, scaled for the view's resources.
 */
class ResourceDrawable extends BitmapDrawable {

	ResourceDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
