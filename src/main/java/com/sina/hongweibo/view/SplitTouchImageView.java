/*
 * Displays either a single bitmap through TouchImageView or a tall image made of several bitmap
 * segments stacked top to bottom. The split flag chooses the path: setImageBitmap clears it and
 * defers to the parent, while setSplitedBitmaps sets it and stores the array. While split, onDraw
 * draws each segment with the shared image matrix, shifted down by the heights of the segments
 * above it. The size overrides report the first segment's width and the summed heights, so the
 * parent's scaling and bounds logic treat the segments as one image.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

/*
 * 可以显示分段的bitmap，当进行图片分段时使用当前控件
 */
public class SplitTouchImageView extends TouchImageView {

	private Bitmap[] splitBitmaps;
	private boolean split;

	public SplitTouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SplitTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplitTouchImageView(Context context) {
		super(context);
	}

	/**
	 * 父类setImageBitmap
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Clearing the flag before the parent call makes the size and draw overrides fall back to
		// the single bitmap.
		split = false;
		super.setImageBitmap(bitmap);
	}

	/**
	 * 显示分段的图片拼接而成的大图
	 * 
	 * @param splitBitmaps
	 *            图片分段数组
	 */
	public void setSplitedBitmaps(Bitmap[] splitBitmaps) {
		split = true;
		this.splitBitmaps = splitBitmaps;
		// Called only after the flag and array are set, because the overridden size methods it may
		// rely on read both.
		fixTrans(true, true);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (split) {
			if (splitBitmaps != null) {
				int top = 0 ;
				for(Bitmap bitmap :splitBitmaps){
					Matrix matrix = new Matrix();
					matrix.postConcat(getImageMatrix());
					// The offset is in image pixels, so it is multiplied by the scale; e.g. with
					// segments of 800 and 600 pixels at scale 0.5, the second segment is drawn 400
					// pixels lower.
					matrix.postTranslate(0, top * getScale());
					canvas.drawBitmap(bitmap, matrix, null);
					top += bitmap.getHeight();
				}
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected boolean isBitmapNull() {
		// In split mode, a null or empty array counts as no image.
		return split ? splitBitmaps == null || splitBitmaps.length ==0 : super.isBitmapNull();
	}

	@Override
	protected int getImageWidth() {
		int width = 0;
		if (split) {
			if (!isBitmapNull()) {
				// Every segment is drawn at the same left edge, so the width is taken from the
				// first segment alone.
				width = splitBitmaps[0].getWidth();
			}
		} else {
			width = super.getImageWidth();
		}
		return width;
	}

	@Override
	protected int getImageHeight() {
		int height = 0;
		if (split) {
			if (!isBitmapNull()) {
				for (Bitmap b : splitBitmaps) {
					height += b.getHeight();
				}
			}
		} else {
			height = super.getImageHeight();
		}
		return height;
	}

}
