/*
 * Shows a bitmap through an image matrix that the user can drag, pinch-zoom, double-tap zoom and
 * fling. Every touch event goes first to a GestureDetector, which handles flings and taps, and
 * then to onTouchEvent, which handles dragging and pinching. The mode field records 0 for idle, 1
 * for drag, 2 for zoom and 3 for fling. Each gesture recomputes matrix from savedMatrix, the
 * snapshot taken when it began, and fixTrans re-centers or re-aligns the result after every
 * change. A TouchImageFlingRunnable runs flings, and translateBy moves the image step by step
 * relative to savedMatrix.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.MotionCompat;

public class TouchImageView extends ImageView implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener {

    private static final String TAG = TouchImageView.class.getSimpleName();

    /**
     * The scale limits apply only to pinch zoom; double tap and onSizeChanged are not clamped.
     */
    private float minScale = 1.0f;
    private float maxScale = 4f;
    private Bitmap bitmap;

    private GestureDetector gestureDetector;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    private PointF start = new PointF();
    private PointF mid = new PointF();

    /**
     * Finger spacing when the pinch began; the pinch scale is the current spacing divided by this.
     */
    private float oldDist = 1f;
    private int mode = 0;
    private TouchImageFlingRunnable scroller = new TouchImageFlingRunnable(this);

    public TouchImageView(final Context context) {
        super(context);
        initImage();
    }

    public TouchImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initImage();
    }

    public TouchImageView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImage();
    }

    protected void initImage() {
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, even those onTouchEvent later consumes, so flings and
        // taps are detected alongside dragging.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returns true with no bitmap so the gesture is still consumed.
        if (isBitmapNull()) {
            return true;
        }

        int action = event.getAction() & MotionCompat.actionMask;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling and snapshots the matrix as the drag origin.
                scroller.cancelFling();
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = 1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // The translation is the total offset since ACTION_DOWN applied to the
                    // snapshot, so rounding does not accumulate across moves.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else {
                    if (mode == 2) {
                        float dist = spacing(event);
                        // Spacings of 10px or less are ignored so that fingers close together do
                        // not produce unstable ratios.
                        if (dist > 10f) {
                            matrix.set(savedMatrix);
                            float scale = dist / oldDist;
                            // getScale reads the snapshot scale here, because matrix was just
                            // reset to savedMatrix. Example: snapshot scale 2, oldDist 100 and
                            // dist 300 give a factor of 3 and a result of 6, which exceeds
                            // maxScale 4, so scale becomes 4 / 2 = 2.
                            float currentScale = getScale() * scale;
                            if (currentScale < minScale) {
                                scale = minScale / getScale();
                            } else if (currentScale > maxScale) {
                                scale = maxScale / getScale();
                            }
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                    }
                }

                break;

            default:
                // A second finger starts zoom only if the two fingers are more than 10px apart;
                // their midpoint becomes the fixed pivot.
                if (action == MotionCompat.actionPointerDown) {
                    oldDist = spacing(event);
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = 2;
                        AppUtils.log(TAG + "mode = ZOOM");
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionCompat.actionPointerUp) {
                    // Lifting any finger ends drag or zoom; the remaining fingers move nothing
                    // until a new ACTION_DOWN.
                    mode = 0;
                }
                break;
        }

        // Each event ends by clamping the matrix and pushing it to the view; setImageMatrix clamps
        // once more.
        fixTrans(true, true);
        setImageMatrix(matrix);
        return true;
    }

    protected static float spacing(final MotionEvent event) {
        float x = MotionCompat.getX(event, 0) - MotionCompat.getX(event, 1);
        float y = MotionCompat.getY(event, 0) - MotionCompat.getY(event, 1);
        // Needs at least two pointers in the event.
        return FloatMath.sqrt(x * x + y * y);
    }

    protected static void midPoint(final PointF point, final MotionEvent event) {
        float x = MotionCompat.getX(event, 0) + MotionCompat.getX(event, 1);
        float y = MotionCompat.getY(event, 0) + MotionCompat.getY(event, 1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap is stored after super.setImageBitmap, and fixTrans then positions the new
        // image with the existing matrix.
        bitmap = bm;
        fixTrans(true, true);
        setImageMatrix(matrix);
    }

    protected void fixTrans(final boolean fixX, final boolean fixY) {
        if (isBitmapNull()) {
            return;
        }
        Matrix matrixTmp = new Matrix();
        matrixTmp.set(matrix);

        // Mapping the bitmap rectangle through a copy of the matrix gives its on-screen bounds.
        RectF bound = new RectF(0, 0, getImageWidth(), getImageHeight());

        matrixTmp.mapRect(bound);
        float deltaX = 0f;
        float deltaY = 0f;
        float boundHeight = bound.height();
        float boundWidth = bound.width();
        if (fixY) {
            final int viewHeight = getHeight();
            // On each axis, an image smaller than the view is centered, and a larger one is
            // shifted so no gap shows at either edge. Example: view height 800 and an image 400
            // tall at top 100 give deltaY 100, moving the top to 200; an image 1200 tall at top 50
            // gives deltaY -50.
            if (boundHeight < viewHeight) {
                deltaY = (viewHeight - boundHeight) / 2 - bound.top;
            } else if (bound.top > 0) {
                deltaY = -bound.top;
            } else if (bound.bottom < viewHeight) {
                deltaY = getHeight() - bound.bottom;
            }
        }

        if (fixX) {
            final int viewWidth = getWidth();
            if (boundWidth < viewWidth) {
                deltaX = (viewWidth - boundWidth) / 2 - bound.left;
            } else if (bound.left > 0) {
                deltaX = -bound.left;
            } else if (bound.right < viewWidth) {
                deltaX = viewWidth - bound.right;
            }
        }
        // Applied to matrix itself, so callers still have to pass it to setImageMatrix.
        matrix.postTranslate(deltaX, deltaY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isBitmapNull()) {
            return;
        }
        // Dividing by the current scale makes the result an absolute fit-to-width scale. Example:
        // view 1080, image 540 and current scale 1.5 give 1080 / 540 / 1.5 ≈ 1.33, so the final
        // scale is 2.
        float scale = (float) getWidth() / (float) getImageWidth() / getScale();
        matrix.postScale(scale, scale, 0, 0);
        fixTrans(true, true);
        setImageMatrix(matrix);
    }

    protected float getScale() {
        float[] value = new float[9];
        matrix.getValues(value);
        // Reads only the X scale; every matrix change in this class scales both axes equally and
        // never rotates.
        return value[Matrix.MSCALE_X];
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void setImageMatrix(final Matrix matrix) {
        // The passed matrix becomes the working matrix by reference, so later gesture changes act
        // on it.
        if (this.matrix != matrix) {
            this.matrix = matrix;
        }
        fixTrans(true, true);
        super.setImageMatrix(matrix);
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        if (isBitmapNull()) {
            return false;
        }

        // Only a drag turns into a fling; a pinch never flings.
        if (mode == 1) {
            mode = 3;
            int vX, vY;
            // Only the dominant axis keeps its velocity: vx 1200 and vy -300 give a purely
            // horizontal fling.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                vX = (int) velocityX;
                vY = 0;
            } else {
                vX = 0;
                vY = (int) velocityY;
            }
            // This snapshot is the origin translateBy starts from.
            savedMatrix.set(matrix);
            scroller.fling(vX, vY);
        }

        return true;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(final MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
            final float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Clicks fire only once the detector has ruled out a double tap.
        performClick();
        return true;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        if (isBitmapNull()) {
            return false;
        }
        mid.set(e.getX(), e.getY());
        float scale = 1.0f;
        // At exactly scale 1 the image zooms to fit the view width; at any other scale it returns
        // to 1. Dividing by the current scale turns the target into a factor for postScale around
        // the tap. Example: view 1080 and image 540 give a factor of 2 at scale 1, and 0.5 at
        // scale 2.
        if (Double.compare(getScale(), 1.0) == 0) {
            scale = getWidth() / (float) getImageWidth();
        }

        scale /= getScale();
        matrix.postScale(scale, scale, mid.x, mid.y);
        setImageMatrix(matrix);

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        return false;
    }

    /**
     * True while a two-finger zoom is in progress.
     */
    boolean isScaling() {
        return mode == 2;
    }

    void translateBy(final int distanceX, final int distanceY) {

        // Each call starts from savedMatrix and stores the result back into it, so the distances
        // are steps from the previous call, not totals.
        matrix.set(savedMatrix);
        matrix.postTranslate(distanceX, distanceY);
        fixTrans(true, true);
        setImageMatrix(matrix);
        savedMatrix.set(matrix);
    }

    protected boolean isBitmapNull() {
        return bitmap == null;
    }

    protected int getImageWidth() {
        // Callers check isBitmapNull first; both size getters need a bitmap.
        return bitmap.getWidth();
    }

    protected int getImageHeight() {
        return bitmap.getHeight();
    }

    public void stopFling() {
        if (scroller != null) {
            // Ends any fling in progress and leaves the image where it is.
            scroller.cancelFling();
        }
    }
}
