/*
 * ImageView that draws a circular progress ring over its image while its state is PLAYING. The
 * ring's sweep is progress divided by max, taken over 360 degrees and starting at the top. It is
 * stroked with a width read from a dimension resource and a fixed color. Other states draw only
 * the image.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sina.hongweibo.R;

public class AudioButton extends ImageView {
    /**
     * Placeholders until the static block assigns PLAYING 1, PAUSED 2, IDLE 3 and ERROR 4.
     */
    public static int STATE_ERROR = 0;
    public static int STATE_IDLE = 0;
    public static int STATE_PAUSED = 0;
    public static int STATE_PLAYING = 0;
    /**
     * Static and shared by all instances; every constructor overwrites it from the dimension
     * resource, so 11 holds only until the first button is created.
     */
    private static float ringWidth;
    private RectF arcBounds;
    private int arcColor;
    private Paint arcPaint;
    private int max;
    private int progress;
    private int state;

    static {
        STATE_PLAYING = 1;
        STATE_PAUSED = STATE_PLAYING + 1;
        STATE_IDLE = STATE_PAUSED + 1;
        STATE_ERROR = STATE_IDLE + 1;
        ringWidth = 11.0f;
    }

    public AudioButton(Context context) {
        super(context);
        this.state = STATE_IDLE;
        this.arcColor = -12678672;
        initRingWidth();
    }

    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.state = STATE_IDLE;
        this.arcColor = -12678672;
        initRingWidth();
    }

    public AudioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.state = STATE_IDLE;
        this.arcColor = -12678672;
        initRingWidth();
    }

    protected void initRingWidth() {
        ringWidth = (float) getContext().getResources().getDimensionPixelSize(R.dimen.li);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Nothing extra is drawn unless the state is PLAYING and both max and progress are
        // non-zero.
        if (STATE_PLAYING == this.state) {
            if (this.arcBounds == null) {
                // The bounds are inset by half the stroke so the ring stays inside the view. They
                // are computed once, from the size at the first playing draw, and then reused.
                this.arcBounds = new RectF(ringWidth / 2.0f, ringWidth / 2.0f, ((float) width) - (ringWidth / 2.0f), ((float) height) - (ringWidth / 2.0f));
            }
            if (this.max != 0 && this.progress != 0) {
                // For example, progress 30 with max 120 gives 90 degrees, a quarter ring; the int
                // cast truncates fractions.
                int sweepAngle = (int) ((((float) this.progress) / ((float) this.max)) * 360.0f);
                if (this.arcPaint == null) {
                    this.arcPaint = new Paint();
                    this.arcPaint.setStyle(Paint.Style.STROKE);
                    this.arcPaint.setAntiAlias(true);
                    this.arcPaint.setColor(this.arcColor);
                    this.arcPaint.setStrokeWidth(ringWidth);
                }
                // progress ring starts at 12 o'clock
                canvas.drawArc(this.arcBounds, 270.0f, sweepAngle, false, this.arcPaint);
            }
        }
    }

    /**
     * This does not invalidate, so a new max shows on the next setProgess, setState or other
     * redraw.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgess(int progess) {
        this.progress = progess;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }
}
