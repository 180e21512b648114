/*
 * Pages a list of PlatformInfo items in grids of nine, laid out side by side horizontally, with a
 * PageIndexView strip along the bottom. setSquareList computes the page count, rebuilds the child
 * views and refreshes their adapters. onLayout places the current page at the origin and the other
 * pages one view width apart to its left and right. Touches go to a GestureDetector with a
 * SquareGestureListener, and on release snapToPage uses SquareScrollRunnable to scroll to the
 * neighboring page or back. offsetPages shifts the pages by a pixel count, and item clicks are
 * mapped from grid position to list index for the DataItemCallback.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.ItemList;
import com.sina.hongweibo.model.PlatformInfo;

public class SquareView extends FrameLayout implements AdapterView.OnItemClickListener {
	private BaseAdapter adapter;
	DataItemCallback clickListener;
	int currentPage;
	int index;
	private SquareGestureListener gestureListener;
	private GestureDetector gestureDetector;
	private MyGridView firstGrid;// 第一页squareitem显示区，仅第一页使用
	PageChangeListener pageChangeListener;
	private int pageCount;
	SquareScrollRunnable scroller;
	/**
	 * Set to 1 before scrolling to the next page and 2 before scrolling to the previous one.
	 */
	int scrollDirection;
	ItemList squareList;

	public SquareView(Context context) {
		super(context);
		index = 0;
		initGestures();
	}

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		index = 0;
		initGestures();
	}

	public SquareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		index = 0;
		initGestures();
	}

	/**
	 * Every event goes to the gesture detector. On up or cancel the pages are also snapped, and
	 * because snapToPage always returns true, such events always count as handled.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean flag = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (snapToPage()) {
				flag = true;
			}
			return flag;
		} else {
			return flag;
		}
	}

	public void setPageChangeListener(PageChangeListener pagechangelistener) {
		pageChangeListener = pagechangelistener;
	}

	private boolean snapToPage() {
		int i = getMeasuredWidth();
		View view = getChildAt(currentPage);
		int j = Math.abs(view.getLeft());
		if (view.getLeft() < 0) {
			// A page dragged past 30% of the width moves to the neighbor in the drag direction if
			// one exists, otherwise it springs back; e.g. at width 480, a left edge of -150
			// exceeds 144 and advances, while -100 returns to 0.
			if ((double) j > 0.29999999999999999D * (double) i && currentPage < -1 + pageCount) {
				scrollToNext(true);
			} else {
				scrollToPrevious(false);
			}
		} else if ((double) j > 0.29999999999999999D * (double) i && currentPage > 0) {
			scrollToPrevious(true);
		} else {
			scrollToNext(false);
		}
		// Clears any pressed item state left in the current grid by the drag.
		getPageView(currentPage).releasePressed();
		return true;
	}

	private void scrollToPrevious(boolean flag) {
		int i = getChildAt(currentPage).getLeft();
		if (flag) {
			scrollDirection = 2;
			// Scrolls so that the current page's left edge reaches +width; e.g. at width 480 with
			// left 200, it scrolls 280 over 200 ms. Otherwise it scrolls back to left 0.
			scroller.smoothScrollBy(getMeasuredWidth() - i, 200);
			return;
		} else {
			scroller.smoothScrollBy(-i, 200);
			return;
		}
	}

	protected void onMeasure(int widthSpec, int heightSpec) {
		// Height is capped at the square_height dimension, while width follows the parent's spec.
		super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.square_height), MeasureSpec.AT_MOST));
	}

	protected void onWindowVisibilityChanged(int visibility) {
		// Snaps on every window visibility change, so a page left partly dragged is brought back
		// to an edge.
		snapToPage();
		super.onWindowVisibilityChanged(visibility);
	}

	private void scrollToNext(boolean flag) {
		int i = getChildAt(currentPage).getLeft();
		if (flag) {
			scrollDirection = 1;
			// Scrolls so that the left edge reaches -width; e.g. at width 480 with left -150, it
			// scrolls -330.
			scroller.smoothScrollBy(-getMeasuredWidth() - i, 200);
			return;
		} else {
			scroller.smoothScrollBy(-i, 200);
			return;
		}
	}

	private void initGestures() {
		scroller = new SquareScrollRunnable(this);
		gestureListener = new SquareGestureListener(this);
		gestureDetector = new GestureDetector(gestureListener);
	}

	protected void onFinishInflate() {	
		super.onFinishInflate();
		// The first grid comes from the inflated layout and must exist before setSquareList, which
		// adds it as page 0.
		firstGrid = (MyGridView) findViewById(2131756041);
		adapter = new SquareItemAdapter(this, 0);
		firstGrid.setAdapter(adapter);
		firstGrid.setVisibility(View.VISIBLE);
	}

	/**
	 * Page 0 is always the inflated grid. Later pages reuse an existing child at that index, or
	 * else get a new grid that copies page 0's layout params, gets the padding dimensions and uses
	 * an adapter starting at position * 9.
	 */
	MyGridView getPageView(int position) {
		MyGridView gridview;
			if (position == 0) {
				gridview = firstGrid;
			} else {
				if (getChildCount() > position) {
					gridview = (MyGridView) getChildAt(position);
				} else {
					gridview = new MyGridView(getContext());
					gridview.setLayoutParams(firstGrid.getLayoutParams());
					int i = getResources().getDimensionPixelSize(R.dimen.square_padding_left);
					int j = getResources().getDimensionPixelSize(R.dimen.square_padding_top);
					gridview.setPadding(i, j, i, j);
					BaseAdapter baseadapter = new SquareItemAdapter(this, position * 9);
					gridview.setAdapter(baseadapter);
				}
			}
		return gridview;

	}

	public void setSquareList(ItemList itemlist) {
		squareList = itemlist;
		// Ceiling division: 19 items give 2 + 1 = 3 pages, and 18 give 2.
		int i = squareList.items.size()/9 + (squareList.items.size()%9 == 0 ? 0 : 1);
		
		pageCount = i;
		currentPage = 0;
		rebuildPages();
		if (pageChangeListener != null) {
			// After rebuildPages, the listener is the new PageIndexView, which receives the page
			// count here.
			pageChangeListener.onPageUnselected(pageCount);
		}
		refreshPages();
		requestLayout();
	}

	private void rebuildPages() {
		// Children are added without a layout pass each time. Pages occupy indexes 0 to pageCount
		// - 1 and the index strip sits at pageCount, the order that onLayout, refreshPages and
		// offsetPages rely on.
		removeAllViewsInLayout();
		addViewInLayout(firstGrid, 0, firstGrid.getLayoutParams());
		for(int i = 1; i < pageCount; i++){
			MyGridView gridview = getPageView(i);
			addViewInLayout(gridview,i,gridview.getLayoutParams());
		}
		PageIndexView pageindexview = new PageIndexView(getContext());
		android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(-1, -2);
		// Replaces any listener set earlier through setPageChangeListener.
		setPageChangeListener(pageindexview);
		addViewInLayout(pageindexview, pageCount,layoutparams);
	}

	private void refreshPages() {
		for (int i = 0; i < pageCount; i++) {
			((SquareItemAdapter) ((MyGridView) getChildAt(i)).getAdapter()).notifyDataSetChanged();
		}
	}

	protected void onLayout(boolean flag, int l, int t, int r, int b) {
		// Coordinates are relative to this view: the current page fills it, later pages go one
		// width further right each, and earlier pages go one width further left each.
		getChildAt(currentPage).layout(0, 0, r - l, b - t);

		if (currentPage + 1 < pageCount) {
			int i = 1;
			for (int j = currentPage + 1; j < getChildCount(); j++) {
				getChildAt(j).layout(i * (r - l), 0, (i + 1) * (r - l),b - t); 
				i++;
			}
		}

		if (currentPage > 0) {
			int k = -1;
			for (int i1 = -1 + currentPage; i1 >= 0; i1--) {
				getChildAt(i1).layout(k * (r - l), 0, (k + 1) * (r - l),b - t);
				k--;
			}
		}

		// The index strip is positioned last, over the bottom 30 pixels at full width, replacing
		// any position the loop above gave it.
		if (getChildCount() == 1 + pageCount)
			getChildAt(pageCount).layout(0, b - t - 30, r - l, b - t);
	}

	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		// Grid positions restart at 0 on each page, so nine are added per page; e.g. position 4 on
		// page 2 is item 22.
		int i = position + currentPage * 9;
		if (i  < squareList.count && clickListener != null) {
			clickListener.onDataItem((PlatformInfo) squareList.items.get(i));
		}
	}

	final void settle() {
		// Snaps only when the current page is off its resting position.
		if (getChildAt(currentPage).getLeft() != 0) {
			snapToPage();
		}
	}

	void offsetPages(int i) {
		for (int j = 0; j < pageCount; j++) {
			// Shifts only the pages and leaves the index strip in place, then redraws.
			getChildAt(j).offsetLeftAndRight(i);
		}
		invalidate();
	}

	public void setSquareClickListener(DataItemCallback squareclicklistener) {
		clickListener = squareclicklistener;
	}

}
