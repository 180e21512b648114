/*
 * Cuts text to a set number of lines and ends it with "..." at draw time. onTextChanged records
 * the full text whenever the change did not come from this class, and setMaxLines marks that a
 * recut is needed. onDraw then measures the full text with a StaticLayout at the current content
 * width, shortens it, and sets it back while a guard flag suppresses re-recording. Each
 * ToggleListener in the list is told when the cut state flips.
 */
package com.sina.hongweibo.appmarket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that supports ellipsizing multiple lines.
 * It overrides android:ellipsize to achieve multiple line ellipsizing support.
 */
public class EllipsizingTextView extends TextView {

    private static final String elipsis = "...";

    private final List<ToggleListener> listeners = new ArrayList<>();

    private boolean ellipsized;
    private String fullText;
    /**
     * -1 means no cutting. Only the one-argument constructor leaves it at -1; the other
     * constructors set a limit.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean needsEllipsize;
    private boolean settingText;

    public EllipsizingTextView(final Context context) {
		super(context);
	}

	public EllipsizingTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxLines });
        // When maxLines is not given as an attribute, the limit defaults to 2.
        setMaxLines(a.getInt(0, 2));
        a.recycle();
	}

	public EllipsizingTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxLines });
        setMaxLines(a.getInt(0, 2));
        a.recycle();
	}

	@Override
	public void setEllipsize(final TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}

    @Override
    public void setMaxLines(final int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        needsEllipsize = true;
    }

	public int getEllipsizeLines() {
		return this.maxLines;
	}

    @Override
    public void setLineSpacing(final float add, final float mult) {
        // These values are kept so buildLayout measures lines with the same spacing the view draws
        // with.
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // settingText is true only during this class's own setText, so the cut text never replaces
        // fullText.
        if (!settingText) { // Only remember full text when it is not set internally
            fullText = text.toString();
            needsEllipsize = true;
        }
    }

	@Override
	protected void onDraw(final Canvas canvas) {
        if (needsEllipsize) { // Text must be cut again
            // The platform's single-line ellipsizing is cleared through super, because this
            // class's own setEllipsize ignores every call.
            super.setEllipsize(null);
            ellipsizeText();
        }
		super.onDraw(canvas);
	}

	private void ellipsizeText() {
		final int maxLines = getEllipsizeLines();
        final boolean ellipsized;
        String text = fullText;

		if (maxLines != -1) {
			final Layout layout = buildLayout(text);
			if (layout.getLineCount() > maxLines) {
				text = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                while (buildLayout(text + elipsis).getLineCount() > maxLines) {
					// Each pass drops two characters until the text plus "..." fits within
					// maxLines.
					text = text.substring(0, text.length() - 1 - 1);
				}
                text += elipsis;
                ellipsized = true;
			} else {
                ellipsized = false;
			}
		} else {
            ellipsized = false;
        }

        // setText is skipped when nothing changed, which avoids an extra text-change pass.
        if (!text.equals(getText())) {
            settingText = true;
            try {
                setText(text);
            } finally {
                settingText = false;
            }
		}

        needsEllipsize = false;

        // Listeners hear only transitions between cut and not cut, not every redraw.
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (final ToggleListener listener : listeners) {
                listener.onToggle(ellipsized);
            }
        }
    }

    private Layout buildLayout(final String text) {
        // Width excludes horizontal padding, matching the area where the text is drawn.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }
}
