/*
 * Text span drawn as a generated bitmap: an arrow background, an icon and a label, built in a
 * normal or a pressed state. getDrawable caches the current drawable, and getSize and draw read it
 * through a weak reference. draw records where the span was placed so getBoundsRect and
 * containsPoint can hit-test touches. Callers drive press, release and reset; release calls
 * onIconClick only after a press.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

import java.lang.ref.WeakReference;

/**
 * 以图标加文字的背景图片显示的富文本
 * <p/>
 * 可响应按下与点击，按下时显示为高亮状态。
 */
public abstract class IconSpan extends DynamicDrawableSpan {

  /**
   * Alignment is fixed to baseline; defaultBg becomes the icon, and a bundled default is used when
   * it is null or recycled.
   */
  public IconSpan(final Context context, final String emotionSource,
      final Bitmap defaultBg) {
    super(ALIGN_BASELINE);
    this.context = context;
    this.text = emotionSource;
    this.iconBitmap = defaultBg;
  }

  /** 当前图标所在控件的上下文 */
  private Context context;

  /** 当前图片所显示的文本内容 */
  private String text;

  /** 是否被当前控件点击 */
  private boolean pressed;

  /**
   * Left edge from the last draw call, used by getBoundsRect.
   */
  private int left;

  /**
   * Top of the hit area from the last draw call, placed one font descent above the drawing offset.
   */
  private int top;

  /**
   * Width of the last built bitmap; it stays zero until one is built, which keeps getBoundsRect at
   * null.
   */
  private int width;

  /**
   * Height of the last built bitmap, taken from the fixed icon_bg_height dimension.
   */
  private int height;

  /**
   * Icon drawn at the left of the bitmap; it is never replaced, only substituted at draw time when
   * unusable.
   */
  private Bitmap iconBitmap;

  /**
   * 缓存的图片对象
   */
  private Drawable cachedDrawable;

  /**
   * Weak reference to the drawable used by getSize and draw; each state change clears it so the
   * next read picks up the new cachedDrawable.
   */
  private WeakReference drawableRef;

  /**
   * 当用户点击图标时被调用。
   * 
   * @param emotionView
   *          控件引用。
   */
  public abstract void onIconClick(View emotionView);

  /**
   * 创建当前富文本对象对应的图片
   * 
   * @param state
   *          请求的图片状态
   * @return 当前图片，如果上下文为空，此方法将返回<tt>null</tt>
   */
  private Drawable createDrawable(final int state) {
    final Bitmap bitmap = createIconBitmap(context, text, iconBitmap,
        state);

    if (null != bitmap) {
      BitmapDrawable bd;
      if (null != context) {
        bd = new BitmapDrawable(context.getResources(), bitmap);
      } else {
        bd = new BitmapDrawable(bitmap);
      }
      // The bounds start at the origin with the bitmap's intrinsic size, clamped at zero; getSize
      // and draw take the span's width and height from them.
      final int width = bd.getIntrinsicWidth();
      final int height = bd.getIntrinsicHeight();
      // 根据图片的内置尺寸设置当前drawable显示尺寸。
      bd.setBounds(0, 0, (width > 0) ? width : 0, (height > 0) ? height : 0);
      return bd;
    }
    return null;
  }

  @Override
  public Drawable getDrawable() {
    // Built lazily in the normal state (0); the press and release paths replace it directly.
    if (cachedDrawable == null) {
      cachedDrawable = createDrawable(0);
    }
    return cachedDrawable;
  }

  @Override
  public int getSize(final Paint paint, final CharSequence text,
      final int start, final int end, final Paint.FontMetricsInt fm) {
    // The width is the drawable's right bound. The metrics place the whole span above the
    // baseline, so a 40-pixel-high bitmap gives ascent and top of -40 and descent and bottom of 0.
    Rect rect = getOrCreateDrawable().getBounds();

    if (fm != null) {
      fm.ascent = -rect.bottom;
      fm.descent = 0;

      fm.top = fm.ascent;
      fm.bottom = 0;
    }

    return rect.right;
  }

  @Override
  public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x,
      final int top, final int y, final int bottom, final Paint paint) {
    Drawable b = getOrCreateDrawable();
    canvas.save();

    // Starts with the drawable's bottom on the line bottom; baseline mode then adjusts by the font
    // descent.
    int transY = bottom - b.getBounds().bottom;
    if (mVerticalAlignment == ALIGN_BASELINE) {
      // span占满整段文本，或在行首且到文本末尾时，额外按descent下移。
      boolean lineEndClickable = false;
      if (!TextUtils.isEmpty(text)) {
        final int textLen = text.length();
        // For text of length 5, a span over 0..5 always qualifies, and a span over 3..5 qualifies
        // only when drawn at x 0. With bottom 100, descent 8 and height 40, the offset is 52
        // normally and 60 in this case.
        lineEndClickable = (start == 0 && end == textLen)
            || (start > 0 && end == textLen && x == 0);
      }
      if (lineEndClickable) {
        transY = bottom + paint.getFontMetricsInt().descent - b.getBounds().bottom;
      }
      transY -= paint.getFontMetricsInt().descent;
    }

    // The recorded top is one more descent above the offset, so the example above gives a hit area
    // starting at 44 or 52.
    this.left = (int) x;
    this.top = transY - paint.getFontMetricsInt().descent;

    canvas.translate(x, transY);
    b.draw(canvas);
    canvas.restore();

  }

  /**
   * Falls back to getDrawable whenever the weak reference is unset, cleared or collected, then
   * wraps the result again.
   */
  private Drawable getOrCreateDrawable() {
    Drawable result = null;
    if (null != drawableRef) {
      result = (Drawable) drawableRef.get();
    }

    if (null == result) {
      result = getDrawable();
      drawableRef = new WeakReference(result);
    }

    return result;
  }

  /**
   * 当点击操作离开时调用，如果之前已被按下，将触发{@link #onIconClick(View)}方法。
   * 
   * @param iconView
   *          当前文本控件。
   */
  public void release(final View iconView) {
    // The normal look is restored before the callback, and pressed is cleared first, so a second
    // release does not call onIconClick again.
    applyNormalState(iconView);

    if (pressed) {
      pressed = false;
      onIconClick(iconView);
    }
  }

  /**
   * 当图标文本被按下时调用。
   * 
   * @param iconView
   *          当前文本控件。
   */
  public void press(final View iconView) {
    pressed = true;

    applyPressedState(iconView);
  }

  /**
   * 恢复为普通状态。
   * 
   * @param iconView
   *          当前文本控件。
   */
  public void reset(final View iconView) {
    // Unlike release, this never calls onIconClick and leaves pressed unchanged.
    applyNormalState(iconView);
  }

  private void applyPressedState(final View v) {
    if (null != drawableRef) {
      // Clearing the weak reference makes the next getSize or draw fetch the pressed drawable
      // instead of the previous one.
      drawableRef.clear();
    }
    cachedDrawable = createDrawable(1);

    if (null != v) {
      v.invalidate();
    }
  }

  private void applyNormalState(final View v) {
    if (null != drawableRef) {
      drawableRef.clear();
    }
    cachedDrawable = createDrawable(0);

    if (null != v) {
      v.invalidate();
    }
  }

  public Rect getBoundsRect() {
    Rect result = null;
    // The rectangle combines the last drawn position with the last built size.
    if (width > 0 && height > 0) {
      result = new Rect();
      result.left = left;
      result.top = top;
      result.right = result.left + width;
      result.bottom = result.top + height;
    }
    return result;
  }

  public boolean containsPoint(final int x, final int y) {
    Rect bounds = getBoundsRect();
    if (bounds != null) {
      // Tests against a zero-size rectangle at the point, so only strictly inner points count.
      // With left 10 and width 50, x of 10 or 60 misses and 11 hits. The fresh rectangle is shrunk
      // as a side effect.
      return bounds.intersect(x, y, x, y);
    }
    return false;
  }

  private Bitmap createIconBitmap(final Context context,
      final String iconText, final Bitmap bitmap, final int state) {
    Bitmap ret = null;
    // Without a context nothing is built and null is returned.
    if (null != context) {
      String text = iconText;
      if (TextUtils.isEmpty(text)) {
        text = "";
      }
      // Labels longer than seven characters keep their first six plus "...", so an eight-character
      // label becomes nine characters long.
      if (text.length() > 7) {
        text = text.substring(0, 6) + "...";
      }
      ThemeManager tm = ThemeManager.getInstance(context);
      final Resources res = context.getResources();
      final int iconLeft = res
          .getDimensionPixelSize(R.dimen.icon_bg_icon_left);
      final int defaultWidth = res
          .getDimensionPixelSize(R.dimen.icon_bg_icon_width);
      final int spaceBetweenIconText = res
        .getDimensionPixelSize(R.dimen.icon_bg_space_between_icon_text_center);
      final int rightPadding = res
        .getDimensionPixelSize(R.dimen.icon_bg_right_padding);
      final int leftPaddingBeforeArrow = res
          .getDimensionPixelSize(R.dimen.icon_bg_left_padding_before_arrow);
      final int leftPaddingBeforeText = res
          .getDimensionPixelSize(R.dimen.icon_bg_left_padding_before_text);
      final int textSize = res
          .getDimensionPixelSize(R.dimen.icon_bg_text_size);
      final int defaultHeight = res
          .getDimensionPixelSize(R.dimen.icon_bg_height);
      final int textColor = tm.getColor(R.color.icon_text_color);
      final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
      paint.setTextSize(textSize);
      paint.setColor(textColor);
      final int textWidth = (int) paint.measureText(text, 0,
          text.length());

      // The width adds the fixed icon slot, every padding and the measured label width; the height
      // is always the fixed icon_bg_height dimension.
      final int width = defaultWidth + iconLeft + spaceBetweenIconText + rightPadding + leftPaddingBeforeArrow
        + leftPaddingBeforeText + textWidth;

      ret = Bitmap.createBitmap(width, defaultHeight, Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(ret);

      final Rect bounds = new Rect(0, 0, width, defaultHeight);
      // This class passes only 0 for normal and 1 for pressed; each picks its own arrow
      // background, which is stretched over the whole bitmap.
      int arrowImageId = 0;
      if (state == 0) {
        arrowImageId = R.drawable.icon_bg_arrow_normal;
      } else if (state == 1) {
        arrowImageId = R.drawable.icon_bg_arrow_selected;
      }
      final Drawable arrow = tm.getDrawable(arrowImageId);
      arrow.setBounds(bounds);
      arrow.draw(canvas);

      Bitmap b = bitmap;
      if (b == null || b.isRecycled()) {
        b = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_tag_icon_bg);
      }
      final int srcWidth = b.getWidth();
      final int srcHeight = b.getHeight();

      // The icon keeps its own size and is centred vertically, rounding up; a height of 30 and an
      // icon of 21 give a top of ceil(4.5) = 5.
      int top = (int) Math.ceil((defaultHeight - srcHeight) / 2.0f);
      Rect dst = new Rect(iconLeft, top, iconLeft+srcWidth, top+srcHeight);
      canvas.drawBitmap(b, new Rect(0, 0, srcWidth, srcHeight), dst, paint);
      
      Paint.FontMetrics fm = paint.getFontMetrics();
      // With height 30, top -12, ascent -10 and bottom 3, this gives 30 - (30 - 14) / 2 - 3 = 19
      // as the baseline.
      final float y = defaultHeight
          - (defaultHeight - (fm.bottom - (fm.top + fm.ascent) / 2.0f)) / 2.0f
          - fm.bottom;
      // The label starts after the icon's actual width plus padding, not after the defaultWidth
      // used to size the bitmap.
      final float x = iconLeft + srcWidth
          + leftPaddingBeforeText;
      canvas.drawText(text, x, y, paint);

      // Updated on every rebuild, pressed or normal, so hit-testing follows the newest bitmap.
      this.width = width;
      this.height = defaultHeight;
    }
    return ret;
  }
}
