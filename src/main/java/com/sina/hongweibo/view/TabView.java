/*
 * Draws a tab with an optional centered button drawable, a text label and a corner badge for new
 * messages, and tracks a checked state. The TabView styleable attributes supply sizes, style and
 * text. setMode chooses among three layouts, and onMeasure, drawText and onDraw all branch on the
 * same mode values. One Paint is shared by text and badge drawing, so each drawing step resets
 * text size, alignment and color before use. A click checks an unchecked tab and reports the
 * change to a TabSelectionListener; only setChecked(false) makes a tab unchecked again.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sina.hongweibo.R;
import com.sina.hongweibo.util.AppUtils;

public class TabView extends View implements View.OnClickListener {
    private int toastType;

    public int getToastType() {
        return toastType;
    }

    public void setToastType(int toastType) {
        this.toastType = toastType;
    }

    /**
     * Merged into the drawable state while checked, so state-list drawables and text colors can
     * react to it.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean checked;
    private TabSelectionListener onCheckedChangeListener;
    private String text = "";
    private int textColor;
    private ColorStateList textColors;
    private int textSize;
    /**
     * Shared by drawText and drawBadge; each one sets its own size, alignment and color before
     * drawing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable buttonDrawable;
    private int textPadding;
    /**
     * 1 stacks the drawable over bottom text, 2 sizes to the background's intrinsic height, and 3
     * takes the height given by the parent and centers the text; with any other value no text is
     * drawn.
     */
    private int mode;
    private boolean showNewTip;
    private int badgeTextSize;
    /**
     * 0 picks the tabbtn_count_back badge background; any other value picks new_count_back.
     */
    private int style;
    /**
     * The badge appears only while this is above zero.
     */
    private int newMessageCount;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.FILL);
        // Attributes missing from XML fall back to 0 for sizes, style 0 and empty text; the
        // TypedArray is recycled once it has been read.
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.TabView);
        if (a != null) {
            textPadding = a.getDimensionPixelSize(R.styleable.TabView_textPadding, 0);
            textSize = a.getDimensionPixelSize(R.styleable.TabView_textSize, 0);
            badgeTextSize = a.getDimensionPixelSize(R.styleable.TabView_badgeTextSize, 0);
            style = a.getInteger(R.styleable.TabView_style, 0);
            paint.setTextSize(textSize);
            String attrText = a.getString(R.styleable.TabView_text);
            setText(attrText != null ? attrText : "");
            a.recycle();
        }

        // Runs after the attributes, so the button drawable always comes from the
        // btn_check_buttondrawable resource.
        initView();
    }

    private void initView() {
        buttonDrawable = getResources().getDrawable(
                R.drawable.btn_check_buttondrawable);
        // Registering a click listener makes the view clickable, so taps reach performClick and
        // toggle.
        setOnClickListener(this);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so state_checked can be merged without growing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means any click listener already sees the new checked
        // state.
        toggle();
        return super.performClick();
    }

    public void toggle() {
        // Only moves unchecked to checked; clicking a tab that is already checked leaves it
        // checked.
        if (!isChecked()) {
            setChecked(!checked);
        }
    }

    public void setChecked(boolean checked) {
        // A call with the current value does nothing, so the listener fires only on a real change.
        if (this.checked != checked) {
            this.checked = checked;
            // Rebuilds the drawable state through onCreateDrawableState, which also triggers
            // drawableStateChanged to update a state-list text color.
            refreshDrawableState();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onTabChanged(this, this.checked);
            }
            if (buttonDrawable != null) {
                invalidate();
            }
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        paint.setColor(textColor);
        invalidate();
    }

    public void setTextColor(ColorStateList colors) {
        textColors = colors;
        // colors must be non-null; the color for the current drawable state is used, falling back
        // to the list's default color.
        setTextColor(colors.getColorForState(getDrawableState(), colors.getDefaultColor()));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A state list passed to setTextColor follows the checked and pressed states.
        if (textColors != null) {
            // Only textColor changes here; drawText copies it into the paint on the next draw.
            textColor = textColors.getColorForState(getDrawableState(), textColor);
            invalidate();
        }
    }

    /**
     * Set the defined drawable to be used as the button indicator.
     * 
     * @param buttonDrawable
     *          the button drawable. <code>null</code> if none is needed.
     */
    public void setButtonDrawable(Drawable buttonDrawable) {
        if (buttonDrawable != null) {
            if (this.buttonDrawable != null) {
                this.buttonDrawable.setCallback(null);
                unscheduleDrawable(this.buttonDrawable);
            }
            buttonDrawable.setCallback(this);
            buttonDrawable.setState(getDrawableState());
            buttonDrawable.setVisible(true, true);
            this.buttonDrawable = buttonDrawable;
            this.buttonDrawable.setState(null);
            setMinimumHeight(this.buttonDrawable.getIntrinsicHeight());
        } else {
            this.buttonDrawable = null;
        }

        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    public int getPaddingTop() {
        // Ignores any padding set on the view and always returns the tab_padding_top dimension;
        // measuring and drawing in modes 1 and 3 rely on this value.
        return getResources().getDimensionPixelSize(R.dimen.tab_padding_top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width always takes the spec size, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (buttonDrawable != null) {
            height += buttonDrawable.getIntrinsicHeight();
        }

        if (mode == 1) {
            paint.setTextSize(textSize);
            // Mode 1 example: a 40px drawable, ascent -20 and descent 5 (25px of text), a top
            // padding of 4 and a textPadding of 3 give 40 + 25 + 4 + 6 = 75.
            height = (int) (height + (paint.getFontMetrics().descent
                    - paint.getFontMetrics().ascent)) + getPaddingTop()
                    + textPadding * 2;
        } else if (mode == 3) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (mode == 2) {
            // Mode 2 keeps the drawable height when there is no background or its intrinsic height
            // is not positive.
            int h = getBackground() != null ? getBackground().getIntrinsicHeight() : 0;
            if (h > 0) {
                height = h;
            }
        }
        setMeasuredDimension(width, height);
    }

    private void drawBadge(Canvas canvas) {
        float radius = 0;
        Drawable bg;
        if (style == 0) {
            bg = getResources().getDrawable(R.drawable.tabbtn_count_back);
        } else {
            bg = getResources().getDrawable(R.drawable.new_count_back);
        }
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.tab_padding_right);
        float top = 0 + paddingRight;
        paint.setTextSize(badgeTextSize);
        // The radius is the larger of the size needed for the actual count and the size needed for
        // 50, so small counts still get a badge of a fixed minimum size.
        if (newMessageCount > 0) {
            radius = measureBadgeAt(paint, newMessageCount);
        }
        float defaultRadius = measureBadge(paint);

        if (radius < defaultRadius) {
            radius = defaultRadius;
        }

        // Integer math: a view 90px tall gives 60.
        int badgeHeight = getHeight() * 2 / 3;

        float bottom;
        float baseline;
        // Clamp the badge to two thirds of the view height
        if (top + radius * 2 > badgeHeight) {
            // Example: top 6, badgeHeight 60 and radius 35 give bottom 66 and baseline 36, so the
            // badge is squeezed vertically while keeping its width of 70.
            bottom = top + badgeHeight;
            baseline = top + badgeHeight / 2;
        } else {
            bottom = top + radius * 2;
            baseline = top + radius;
        }
        // Right-aligned, using the same tab_padding_right inset that sets top.
        float left = getWidth() - radius * 2 - paddingRight;

        bg.setBounds((int) left, (int) top, (int) (left + radius * 2), (int) bottom);
        bg.draw(canvas);

        paint.setTextAlign(Paint.Align.CENTER);

        String count = AppUtils.formatCount(getContext(), newMessageCount);
        paint.setColor(Color.WHITE);
        // Subtracting the average of descent and ascent centers the glyphs vertically on baseline:
        // with ascent -12 and descent 4, the text baseline sits 4px below it.
        float y = baseline
                - (paint.getFontMetrics().descent + (paint.getFontMetrics().ascent)) / 2;
        // Drawn at the badge's horizontal center because the alignment is CENTER.
        canvas.drawText(count, left + radius, y, paint);
    }

    private void drawText(Canvas canvas) {
        // Resets what drawBadge leaves behind: center alignment, the badge text size and white
        // color.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        float x = 0;
        float y = 0;
        if (mode == 1) {
            float w = paint.measureText(getText(), 0, getText().length());
            x = (getWidth() - w) / 2;
            // Mode 1 puts the baseline getPaddingTop above the bottom edge; mode 3 puts it
            // getPaddingTop below the vertical middle. In both, the text is centered horizontally
            // by its measured width.
            y = getHeight()  - getPaddingTop();
            canvas.drawText(getText(), x, y, paint);

        } else if (mode == 3) {
            float w = paint.measureText(getText(), 0, getText().length());
            x = (getWidth() - w) / 2;
            y = getHeight() / 2 + getPaddingTop();
            canvas.drawText(getText(), x, y, paint);
        }
    }

    private void drawNewTip(Canvas canvas) {
        Drawable ad = getResources().getDrawable(R.drawable.ad_strip);
        int global_padding_right = getResources().getDimensionPixelSize(R.dimen.global_padding_right);
        float y = 0 + getPaddingTop();
        float w = ad.getIntrinsicWidth();
        float h = ad.getIntrinsicHeight();
        // Placed at the top right at its intrinsic size, global_padding_right from the right edge
        // and getPaddingTop from the top.
        float x = getWidth() - global_padding_right - w;
        // This only takes effect when the padding dimension is negative, keeping the strip inside
        // the right edge.
        if (x + w > getWidth()) {
            x = getWidth() - w;
        }
        ad.setBounds((int) x, (int) y, (int) (x + w), (int) (y + h));
        ad.draw(canvas);
    }

    /**
     * 获取新消息的数量
     */
    public int getNewMessageCount() {
        return newMessageCount;
    }

    /**
     * 刷新新消息的数量
     */
    public void setmNewMessageCount(int count) {
        // A count of zero or less hides the badge on the next draw.
        this.newMessageCount = count;
        invalidate();
    }

    public void setNewTipMsg(boolean show) {
        // While true, the ad_strip drawable is drawn on top of everything else.
        showNewTip = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable buttonDrawable = this.buttonDrawable;
        if (buttonDrawable != null) {
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();
            int drawableTop = 0;
            int drawableLeft = 0;

            // The drawable is always centered horizontally; in mode 1 it hangs from the top
            // padding, otherwise it is centered vertically.
            drawableLeft = (getWidth() - drawableWidth) / 2;

            if (mode == 1) {
                drawableTop = 0 + getPaddingTop();
            } else {
                drawableTop = (getHeight() - drawableHeight) / 2;
            }

            // Pushes the current checked and pressed state into the drawable just before drawing.
            buttonDrawable.setState(getDrawableState());
            buttonDrawable.setBounds(drawableLeft, drawableTop, drawableLeft
                    + buttonDrawable.getIntrinsicWidth(), drawableTop + drawableHeight);
            buttonDrawable.draw(canvas);
        }
        // Text is drawn after the drawable and before the badge, so the badge sits on top.
        drawText(canvas);
        if (newMessageCount > 0) {
            // On the hot-topic tab, counts above 50 show the strip instead of a number badge: 51
            // shows the strip, 50 shows a badge.
            if (getResources().getString(R.string.title_hot_topic_comment)
                    .equals(text)) {
                if (newMessageCount > 50) {
                    drawNewTip(canvas);
                } else {
                    drawBadge(canvas);
                }
            } else {
                drawBadge(canvas);
            }
        }
        // Independent of the count, so the strip can be drawn in addition to a badge.
        if (showNewTip) {
            drawNewTip(canvas);
        }
    }

    public void setOnCheckedChangeListener(
            TabSelectionListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onClick(View v) {

    }

    public void setMode(int mode) {
        // Not followed by requestLayout or invalidate; the mode applies at the next measure and
        // draw.
        this.mode = mode;
    }

    private float measureBadge(Paint paint) {
        // The badge size for a count of 50, used as the minimum radius.
        return measureBadgeAt(paint, 50);
    }

    private float measureBadgeAt(Paint paint, int count) {
        // The radius is the modal_padding_top dimension plus the distance from the text origin to
        // the center of the count's text bounds. Example: bounds (0,-10,20,0) give a center of
        // (10,-5) at a distance of about 11.2, so a 4px space makes about 15.2.
        int hSpace = getResources().getDimensionPixelSize(R.dimen.modal_padding_top);
        Rect rect = new Rect();
        String text = AppUtils.formatCount(getContext(), count);
        paint.getTextBounds(text, 0, text.length(), rect);
        float r = 0;
        int w = 0;
        int h = 0;
        w = rect.centerX();
        h = rect.centerY();
        r = hSpace + (float) Math.hypot(w, h);
        return r;
    }

}
