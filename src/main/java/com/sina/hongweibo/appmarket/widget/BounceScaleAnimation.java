/*
 * Scales a view through a fixed series of key scale factors, from 1.0 to 2.0, then 0.8, then back
 * to 1.0, with each step lasting 200 ms. It does this by overriding applyTransformation to
 * interpolate linearly between neighbouring keys around the view's centre. The constructor passes
 * identity scales to ScaleAnimation and sets the total duration, and initialize records the centre
 * pivot that each frame then uses.
 */
package com.sina.hongweibo.appmarket.widget;

import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * 弹跳的缩放动画
 * 
 */
public class BounceScaleAnimation extends ScaleAnimation {
    /**
     * Time per key step in milliseconds; the constructor multiplies it by the number of keys, so
     * three keys give 600 ms.
     */
    private final long duration = 200;

    private float pivotY;
    private float pivotX;

    /**
     * Key scale factors applied in order after an implicit starting scale of 1.0.
     */
    private float[] scales = { 2.0f, 0.8f, 1.0f };

    public BounceScaleAnimation() {
        // Identity scales make the superclass transformation a no-op; the visible scaling comes
        // only from applyTransformation.
        super(1.0f, 1.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        if (scales != null) {
            setDuration(scales.length * duration);
            // Without fill-after, the view returns to its unscaled state once the animation ends.
            setFillAfter(false);
        }

    }

    // 在相邻的关键缩放值之间做线性插值
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (scales == null) {
            super.applyTransformation(interpolatedTime, t);
        } else {
            float scaleStartX = 1f;
            float scaleEndX = 1f;
            float scaleStartY = 1f;
            float scaleEndY = 1f;
            int period = scales.length;
            // Splits progress into a key index and a fraction: at interpolatedTime 0.5 with three
            // keys, f is 1.5, x is 1 and y is 0.5, giving 2.0 + (0.8 - 2.0) * 0.5 = 1.4.
            float f = period * interpolatedTime;
            int x = (int) f;
            float y = f - x;
            // In the first step the start stays at 1.0, so the scale grows from 1.0 to the first
            // key, 2.0.
            if (x <= 0) {
                scaleEndY = scales[x];
            } else if (x >= period) {
                scaleStartY = scales[x - 1];
            } else {
                scaleStartY = scales[x - 1];
                scaleEndY = scales[x];
            }
            scaleEndX = scaleEndY;
            scaleStartX = scaleStartY;

            float scaleX = scaleStartX + ((scaleEndX - scaleStartX) * y);
            float scaleY = scaleStartY + ((scaleEndY - scaleStartY) * y);
            // setScale replaces the frame's matrix rather than concatenating onto it, and it
            // scales around the pivot stored by initialize.
            t.getMatrix().setScale(scaleX, scaleY, this.pivotX, this.pivotY);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division, so an odd width such as 101 gives a pivot of 50.
        pivotX = width / 2;
        pivotY = height / 2;
    }

}
