/*
 * A row of page dots, white for other pages and blue for the current one. As a page listener,
 * onPageSelected moves the blue dot, and onPageUnselected sets the page count and rebuilds the
 * dots. currentPage is kept within the page count so that each rebuild can mark it.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.hongweibo.R;

public class PageIndexView extends LinearLayout implements PageChangeListener {
	private int pageCount;
	private int currentPage;

	public PageIndexView(Context context) {
		super(context);
		initOrientation();
	}

	public PageIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOrientation();

		// Only the XML constructor builds dots here, and with the starting count of 0 it adds
		// none.
		rebuildIndicators();
	}

	private void rebuildIndicators() {
		removeAllViews();
		int hpadding = getResources().getDimensionPixelSize(
				R.dimen.android_blank_hdiv);

		for (int i = 0; i < pageCount; i++) {
			ImageView indicator = new ImageView(getContext());
			indicator.setImageResource(R.drawable.ic_idot_white);
			indicator.setPadding(hpadding, 0, hpadding, 0);
			indicator.setScaleType(ImageView.ScaleType.FIT_END);
			addView(indicator);
		}

		// getChildAt returns null when currentPage is outside the dots, and then no dot is marked
		// blue.
		ImageView curView = (ImageView) this.getChildAt(currentPage);

		if (null != curView) {
			curView.setImageResource(R.drawable.ic_idot_blue);
		}

		requestLayout();
	}

	private void initOrientation() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void onPageSelected(int index) {
		// With no pages there are no dots to change. Otherwise, both currentPage and index must be
		// existing dot positions.
		if (pageCount == 0)
			return;
		((ImageView) this.getChildAt(currentPage))
				.setImageResource(R.drawable.ic_idot_white);
		((ImageView) this.getChildAt(index))
				.setImageResource(R.drawable.ic_idot_blue);

		currentPage = index;
	}

	@Override
	public void onPageUnselected(int index) {
		// The argument is taken as the new page count. Dots are rebuilt and the current page is
		// kept, or moved to the last dot when it no longer exists.
		pageCount = index;
		// With 5 pages and current page 4, a new count of 3 moves the current page to 2. A count
		// of 0 sets it to 0.
		if (currentPage >= pageCount)
			currentPage = Math.max(pageCount - 1, 0);
		rebuildIndicators();
	}
}
