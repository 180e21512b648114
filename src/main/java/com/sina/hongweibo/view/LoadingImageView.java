/*
 * An ImageView that paints a bar filling from the bottom upward in progressColor, behind its
 * image, in proportion to progress over maxProgress.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sina.hongweibo.R;

public class LoadingImageView extends ImageView {
    private Paint paint;

    private int progress = 0;

    private int progressColor = 0;

    private int maxProgress = 100;

    public LoadingImageView(Context context) {
        super(context);
        initPaint(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingImageView);
        if (a != null) {
            // Attribute index 0 of the LoadingImageView styleable gives the bar color, with opaque
            // white as the default.
            progressColor = a.getColor(0, 0xffffffff);

            a.recycle();
        }

        initPaint(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingImageView);

        if (a != null) {
            progressColor = a.getColor(0, 0xffffffff);

            a.recycle();
        }

        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    /**
     * max must not be zero, because onDraw divides by it. A val above max makes the bar's top lie
     * above the view.
     */
    public void setProgress(int val, int max) {
        progress = val;
        maxProgress = max;

        invalidate();
    }

    public void setPercent(int val) {
        setProgress(val, 100);
    }

    /**
     * The bar is painted before super.onDraw, so the image is drawn over it. Its top is height
     * minus height * progress / maxProgress: a 200 px view at 30 of 100 fills from y 140 to 200.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(progressColor);

        canvas.drawRect(0, getHeight() - getHeight() * progress / maxProgress, getWidth(), getHeight(), paint);

        super.onDraw(canvas);
    }
}
