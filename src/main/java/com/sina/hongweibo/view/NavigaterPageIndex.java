/*
 * Draws a row of page dots, one ImageView per page, centred at the bottom. setPageCount stores the
 * count and redraws with page 0 as current, and setCurrentPage redraws with the given page as
 * current. Each redraw clears the layout and re-adds dot views from a per-position cache, so the
 * same ImageView objects are reused across calls.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.hongweibo.R;

import java.util.HashMap;
import java.util.Map;

public class NavigaterPageIndex extends LinearLayout {
	private Context context;
	private ImageView currentIndicator;
	private int pageCount;
	/**
	 * Maps a page position to its dot view. Entries for positions past a reduced page count stay
	 * in the map but are not added to the layout.
	 */
	private Map indicatorCache = new HashMap();
	private int horizontalPadding;
	private int bottomPadding;

	public NavigaterPageIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray a = this.context.obtainStyledAttributes(attrs,
				R.styleable.NavigaterPageIndex);
		// Horizontal padding comes from styled attribute index 1 and bottom padding from index 0,
		// and each is 0 when unset. recycle hands the TypedArray back once both are read.
		horizontalPadding = a.getDimensionPixelSize(1, 0);
		bottomPadding = a.getDimensionPixelSize(0, 0);
		a.recycle();
	}

	private void updateIndicators(int index) {
		removeAllViews();

		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// An index above pageCount leaves the layout empty. An index equal to pageCount passes
		// this test, so every dot is drawn as non-current.
		if (index > pageCount) {
			return;
		}

		// With pageCount 3 and index 1, dots 0 and 2 get page_index with bottom padding, and dot 1
		// gets page_index_current with no bottom padding.
		for (int i = 0; i < pageCount; i++) {
			if (index != i) {
				currentIndicator = (ImageView) indicatorCache.get(i);
				if (currentIndicator == null) {
					currentIndicator = new ImageView(context);
					currentIndicator.setPadding(horizontalPadding, 0,
							horizontalPadding, bottomPadding);
					indicatorCache.put(i, currentIndicator);
				} else {
					currentIndicator.setPadding(horizontalPadding, 0,
							horizontalPadding, bottomPadding);
				}
				currentIndicator.setImageResource(R.drawable.page_index);
			} else {
				currentIndicator = (ImageView) indicatorCache.get(i);
				if (currentIndicator == null) {
					currentIndicator = new ImageView(context);
					currentIndicator.setPadding(horizontalPadding, 0,
							horizontalPadding, 0);
					indicatorCache.put(i, currentIndicator);
				} else {
					currentIndicator.setPadding(horizontalPadding, 0,
							horizontalPadding, 0);
				}
				currentIndicator.setImageResource(R.drawable.page_index_current);
			}

			addView(currentIndicator);
		}
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		updateIndicators(0);
	}

	public final void setCurrentPage(int index) {
		updateIndicators(index);
	}

}
