/*
 * Shows a bitmap in an ImageView, but when the bitmap is taller than tileRect and
 * AppUtils.supportsTiling allows it, draws the bitmap itself as horizontal strips no taller than
 * tileRect. setBitmap picks the mode and frees strips from the previous draw. In tiled mode
 * onMeasure sizes the view to the bitmap, at least tileRect wide, and onDraw copies each strip
 * into a new ARGB_4444 bitmap before drawing it. The strips stay in tileBitmaps until the next
 * draw or setBitmap call recycles them.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyImageView extends ImageView {
	/**
	 * Strip bitmaps from the latest draw, owned here and recycled by recycleTiles.
	 */
	private List tileBitmaps = new ArrayList();
	private Bitmap bitmap;
	/**
	 * Its height is the strip height and its width the minimum view width in tiled mode; it stays
	 * empty until setBitmap(Bitmap, Rect) supplies one.
	 */
	private Rect tileRect = new Rect();
	private boolean tiled;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (tiled) {
			drawTiles(canvas);
		} else {
			super.onDraw(canvas);
		}
	}

	public void setBitmap(Bitmap bitmap) {
		recycleTiles();

		// If the bitmap is null or not taller than tileRect, we just show it
		// with normal method.
		if (bitmap == null || bitmap.getHeight() <= tileRect.height()) {
			tiled = false;
			setImageBitmap(bitmap);
		} else {
			if (AppUtils.supportsTiling(this)) {
				tiled = true;
				this.bitmap = bitmap;

				requestLayout();
				invalidate();
			} else {
				tiled = false;
				setImageBitmap(bitmap);
			}
		}

	}

	public void setBitmap(Bitmap bitmap, Rect rect) {
		// The caller's rect is kept by reference, not copied.
		this.tileRect = rect;
		setBitmap(bitmap);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (tiled) {
			// Example: a bitmap 300 wide with a tileRect 480 wide measures 480 by the bitmap
			// height, leaving room for the centering in drawTiles.
			if (bitmap.getWidth() <= tileRect.width()) {
				int width = tileRect.width();
				int height = bitmap.getHeight();
				setMeasuredDimension(width, height);
			} else {
				setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
			}
		}
	}

	private void drawTiles(Canvas canvas) {
		recycleTiles();
		int offsetX = 0;
		// Centers a narrower bitmap: 300 wide in 480 gives offsetX 90.
		if (tileRect.width() > bitmap.getWidth()) {
			offsetX = (tileRect.width() - bitmap.getWidth()) / 2;
		}

		int tileHeight = tileRect.height();
		// One extra strip holds the remainder: height 1000 with tile height 400 gives 3 strips,
		// the last 200 tall; with height 800 the third strip is empty and the loop stops.
		int numTiles = bitmap.getHeight() / tileHeight + 1;

		for (int i = 0; i < numTiles; i++) {
			// Shifting up by i strip heights puts strip i at the top of the temporary bitmap.
			Matrix m = new Matrix();
			if (i != 0)
				m.postTranslate(0, -i * tileHeight);

			Bitmap bitmap = null;
			if (i == numTiles - 1) {
				int remainningHeight = this.bitmap.getHeight() % tileHeight;
				// nothing is left when the height is a multiple of the tile height
				if (remainningHeight == 0) {
					break;
				}
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(),
						remainningHeight, Bitmap.Config.ARGB_4444);
				Canvas tempCanvas = new Canvas(bitmap);
				tempCanvas.drawBitmap(this.bitmap, m, null);

				Rect src = new Rect(0, 0, this.bitmap.getWidth(),
						remainningHeight);
				Rect dest = new Rect(offsetX, i * tileHeight, this.bitmap
						.getWidth() + offsetX, remainningHeight + i
						* tileHeight);
				canvas.drawBitmap(bitmap, src, dest, null);

			} else {
				bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), tileHeight,
						Bitmap.Config.ARGB_4444);
				Canvas tempCanvas = new Canvas(bitmap);
				tempCanvas.drawBitmap(this.bitmap, m, null);

				Rect src = new Rect(0, 0, this.bitmap.getWidth(), tileHeight);
				Rect dest = new Rect(offsetX, i * tileHeight, this.bitmap
						.getWidth() + offsetX, (i + 1) * tileHeight);
				canvas.drawBitmap(bitmap, src, dest, null);
			}

			if (bitmap != null) {
				// Each draw allocates new strips. They are freed at the next draw or when setBitmap runs again.
				tileBitmaps.add(bitmap);
			}

		}
	}

	/**
	 * Recycles every strip not already recycled, then empties the list so none is recycled twice.
	 */
	private void recycleTiles() {
		if(tileBitmaps != null){
			Iterator iter = tileBitmaps.iterator();
			while(iter.hasNext()){
				Bitmap b = (Bitmap)iter.next();
				if(b != null && !b.isRecycled()){
					b.recycle();
				}
			}
			tileBitmaps.clear();
		}
	}
}
