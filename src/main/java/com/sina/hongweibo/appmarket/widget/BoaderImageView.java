/*
 * Draws an image with two rectangular outlines on top of it. After the normal image drawing, it
 * paints an inner thick rectangle inset from the edges, then a thin outer rectangle at the view
 * bounds. Both colors come from styled attributes when the view is built, and black is used when
 * an attribute is absent. The setters change the matching paint directly.
 */
package com.sina.hongweibo.appmarket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sina.hongweibo.R;

public class BoaderImageView extends ImageView {

    private Paint borderPaint;
    private int borderColor;
    
    private int innerBorderColor;
    private Paint innerBorderPaint;

    public BoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute index 0 is the outer border color and index 1 is the inner border color.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Market_BoaderImageView);
        borderColor = arr.getInt(0, Color.BLACK); // 默认边框黑色
        innerBorderColor = arr.getInt(1, Color.BLACK);
        arr.recycle();
        // This must run after both colors are read, because each paint takes its color when it is
        // created.
        initPaints();
    }

    public void setBoaderColor(int color) {
        borderColor = color;
        // The paint is created in the constructor, so this can be called any time after
        // construction.
        borderPaint.setColor(borderColor);
    }
    
    public void setInnerBoaderColor(int color) {
        innerBorderColor = color;
        innerBorderPaint.setColor(innerBorderColor);
    }
    
    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        
        innerBorderPaint = new Paint();
        innerBorderPaint.setColor(innerBorderColor);
        // The stroke is centred on a rectangle inset by 5. A width of 10 therefore covers pixels 0
        // to 10 in from each edge.
        innerBorderPaint.setStrokeWidth(10);
        innerBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The borders are drawn after the image so they sit on top of it.
        super.onDraw(canvas);

        Rect borderRect = new Rect(5, 5, getMeasuredWidth() - 5, getMeasuredHeight() - 5);
        canvas.drawRect(borderRect, innerBorderPaint);
        // The right edge is pulled in by one pixel, so the thin stroke lands inside the view
        // width.
        borderRect = new Rect(0, 0, getMeasuredWidth() - 1, getMeasuredHeight());
        canvas.drawRect(borderRect, borderPaint);
    }
}
