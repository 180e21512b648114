/*
 * Draws a filled bar over a TextView, as wide as a percentage of the view's width, in a color
 * taken from the current theme. setProgressValue stores values of 7 and above and redraws. Smaller
 * values keep the old progress and instead post the LoadingBarTicker runnable on the view's
 * Handler after 70 ms.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

public class LoadingBar extends TextView {
    private Paint paint;

    /**
     * A percentage, read as a fraction of the view width by computeBarRect.
     */
    int progress;

    private int barColor;
    
    private ThemeManager themeManager;

    private Handler handler;
    
    private Runnable updater = new LoadingBarTicker(this);

    public LoadingBar(Context context) {
        super(context);
        initView(context);
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
    	themeManager = ThemeManager.getInstance(context);
    	handler = new Handler();
        paint = new Paint();
        updateColor();
    }
    
    /**
     * Call this again after a theme change, because onDraw uses the stored color rather than
     * reading the theme.
     */
    public void updateColor() {
    	int color = themeManager.getColor(R.color.intro_bg_end);
        barColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(barColor);
        canvas.drawRect(computeBarRect(), paint);
    }

    /**
     * The rectangle is in the view's own coordinates, since left + rw - left reduces to rw. For
     * example, a 400 px wide view at progress 25 gives a bar 100 px wide that spans the full
     * height.
     */
    private Rect computeBarRect() {
        int left = getLeft();
        int top = getTop();
        int tw = getRight() - getLeft();
        int rw = tw * progress / 100;
        return new Rect(0, 0, left + rw - left, getBottom() - top);
    }

    /**
     * A value of 7 or more removes any pending tick before it is stored, so the posted runnable
     * does not run after a real value arrives.
     */
    public void setProgressValue(int progress) {
        if(progress < 7){
            handler.postDelayed(updater, 70);
        }else{
            handler.removeCallbacks(updater);
            this.progress = progress;
        }
    
        invalidate();
    }
}
