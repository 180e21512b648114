/*
 * Custom View that draws the scan overlay: a dark mask around the camera framing rect, a corner
 * image, a moving laser line and a hint text under the frame. Each onDraw schedules the next
 * redraw of the frame area 100 ms later, which keeps the laser moving. The images are loaded when
 * the view is attached and recycled when it is detached. Candidate points come in through
 * addPossibleResultPoint into a set that both methods lock.
 */
package com.sina.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.sina.hongweibo.R;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };

	private final int maskColor = 0x77000000;
	private final int resultColor = 0xb0000000;
	private final int frameColor = 0xff000000;
	private final int laserColor = 0xFFFF0000;
	private final int pointColor = 0xc0ffff00;
	private int scannerLinePosition = 0;
	private int scannerSpeed = 5;

	private Bitmap cornerBitmap = null; // 边框的四个角
	private Bitmap laserBitmap = null; // 激光线

	private final Paint paint;
	private int scanCount;

	private Collection<ResultPoint> resultPoints;
	private Context context;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		scanCount = 0;
		resultPoints = new HashSet<ResultPoint>(5);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Images decoded here are recycled in onDetachedFromWindow, which is why onDraw checks
		// isRecycled before drawing them.
		cornerBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.scanner_qr_corner);
		laserBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.scanner_qr_line);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (cornerBitmap != null) {
			cornerBitmap.recycle();
			cornerBitmap = null;
		}

		if (laserBitmap != null) {
			laserBitmap.recycle();
			laserBitmap = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The point set is emptied at the start of every draw, under the same lock used by
		// addPossibleResultPoint.
		synchronized (resultPoints) {
			resultPoints.clear();
		}
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Four rectangles cover the areas above, left of, right of and below the frame; the +1
		// keeps the frame's right and bottom edge rows out of the mask.
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (cornerBitmap != null && !cornerBitmap.isRecycled()) {
			canvas.drawBitmap(cornerBitmap, frame.left, frame.top, paint);
		}

		if (laserBitmap != null && !laserBitmap.isRecycled()) {

			canvas.drawBitmap(laserBitmap, frame.left, frame.top
					+ scannerLinePosition, paint);
			// The laser moves 5 pixels per draw and wraps to the top once it reaches the frame
			// height: for a 200-pixel frame it goes 0, 5, ..., 200, then 0.
			if (scannerLinePosition >= frame.bottom - frame.top) {
				scannerLinePosition = 0;
			} else {
				scannerLinePosition = scannerLinePosition + scannerSpeed;
			}
		}

		paint.setColor(Color.WHITE);
		paint.setTextSize(context.getResources().getDimension(
				R.dimen.qr_status_font_size));
		float imgOffset = context.getResources().getDimension(
				R.dimen.qr_status_ybottom);
		String statusString = context.getResources().getString(
				R.string.scanning_tips);

		Rect textFrame = new Rect();
		paint.getTextBounds(statusString, 0, 1, textFrame);

		// The hint is centred horizontally, with its baseline imgOffset pixels below the frame
		// bottom.
		canvas.drawText(
				statusString,
				(width - paint.measureText(statusString)) / 2.0f,
				imgOffset
						+ frame.bottom, paint);

		// Request another update at the animation interval, repainting only
		// the framing rect.
		postInvalidateDelayed(100L, frame.left, frame.top, frame.right,
				frame.bottom);
	}

	/**
	 * Adds a new potential result point to draw as a possible dot in the
	 * viewfinder.
	 * 
	 * @param point
	 *            A point to draw, relative to the viewfinder view.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (resultPoints) {
			resultPoints.add(point);
		}
	}

	public void refresh() {
		invalidate();
	}
}
