/*
 * Lays out the views of a BaseAdapter in rows of three and maps touch coordinates back to an item
 * index by the same cell arithmetic. onLayout and the touch methods read the adapter without a
 * null check, so setAdapter must run first; it moves the data observer to the new adapter and
 * requests a layout. onLayout recomputes cell sizes from its bounds and rebuilds every child from
 * the adapter. dispatchItemClick turns a touch into a PlatformInfo for the callback, while
 * pressItemAt and releasePressed toggle the pressed state of the touched child's item_background
 * view.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.PlatformInfo;

public class MyGridView extends ViewGroup {
	private Context context;
	private BaseAdapter adapter;
	View pressedView;

	private int horizontalSpacing;
	private int verticalSpacing;
	/**
	 * Cell sizes are zero until the first onLayout with room; the touch methods return early while
	 * a step is zero, which avoids dividing by zero.
	 */
	private int cellHeight;
	private int cellWidth;

	public MyGridView(Context context) {
		super(context);
		this.context = context;
		loadDimensions();
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDimensions();
	}

	/**
	 * Observer handed to each adapter set through setAdapter.
	 */
	private DataSetObserver dataObserver = new GridViewDataObserver(this);

	public void setAdapter(BaseAdapter adapter) {
		// A null adapter throws here at once instead of failing later in onLayout.
		if (adapter == null) {
			throw new NullPointerException();
		}

		// The old adapter stops notifying this grid before the new one is registered.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
		requestLayout();
	}

	private void loadDimensions() {
		verticalSpacing = getResources().getDimensionPixelSize(
				R.dimen.grid_verticalSpacing);
		horizontalSpacing = getResources().getDimensionPixelSize(
				R.dimen.grid_horizontalSpacing);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = adapter.getCount();
		// An empty adapter returns before children are removed, so views from an earlier layout
		// stay.
		if (count == 0) {
			return;
		}

		adapter.getView(0, null, null);
		int availableHeight = b - t - getPaddingTop() - getPaddingBottom();
		int availableWidth = r - l - getPaddingLeft() - getPaddingRight();

		// Example: 320 pixels of usable height with spacing 10 gives (320 - 20) / 3 = 100; 300 of
		// width gives (300 - 30) / 2 = 135.
		int maxCellHeight = (availableHeight - 2 * verticalSpacing)
				/ 3;

		int maxCellWidth = (availableWidth - 3 * horizontalSpacing)
				/ 2;

		// A zero result keeps the size from the previous layout rather than zeroing the touch
		// step.
		if (maxCellHeight != 0) {
			cellHeight = maxCellHeight;
		}
		if (maxCellWidth != 0) {
			cellWidth = maxCellWidth;
		}
		int widthSpec = View.MeasureSpec.EXACTLY | horizontalSpacing;
		int heightSpec = View.MeasureSpec.EXACTLY | cellHeight;

		// Each layout pass discards all children and asks the adapter for fresh views without a
		// convertView, so the children reflect the data at layout time.
		removeAllViewsInLayout();

		for (int i = 0; i < count; i++) {

			View view = adapter.getView(i, null, null);
			addView(view);
			
			view.measure(widthSpec, heightSpec);
			// Item i goes to column i % 3 and row i / 3; item 4 lands in column 1, row 1.
			int column = i % 3;
			int row = i / 3;
			int left = horizontalSpacing * column + column * cellWidth
					+ getPaddingLeft();
			int top = cellHeight * row + row * verticalSpacing
					+ getPaddingTop();
			view.layout(left, top, left + horizontalSpacing, top + cellHeight);
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Divides the touch offset by the cell step, spacing plus cell size: with step 110, x = 230
	 * past the padding gives column 2. An index past the last item is ignored, and items must be
	 * PlatformInfo.
	 */
	public void dispatchItemClick(MotionEvent event, DataItemCallback callback) {
		if (adapter.getCount() == 0
				|| (horizontalSpacing + cellWidth) == 0
				|| (verticalSpacing + cellHeight) == 0) {
			return;
		}

		int column = (int) (event.getX() - getPaddingLeft())
				/ (horizontalSpacing + cellWidth);

		int row = (int) (event.getY() - getPaddingTop())
				/ (verticalSpacing + cellHeight);

		int index = row * 3 + column;

		if (index >= adapter.getCount()) {
			return;
		}
		
		if(callback != null){
			PlatformInfo info = (PlatformInfo) adapter.getItem(index);
			if(info != null){
				callback.onDataItem(info);
			}
		}
	}

	/**
	 * Same cell arithmetic as dispatchItemClick, returning the child at that index, or null when
	 * the grid is empty or not laid out.
	 */
	private View getTouchedView(MotionEvent event) {
		View touchedView = null;
		if (adapter.getCount() == 0
				|| (horizontalSpacing + cellWidth) == 0
				|| (verticalSpacing + cellHeight) == 0) {
			return touchedView;
		}

		int column = (int) (event.getX() - getPaddingLeft()) / (horizontalSpacing + cellWidth);
		int row = (int) (event.getY() - getPaddingTop()) / (verticalSpacing + cellHeight);

		int index = row * 3 + column;
		if (index <= adapter.getCount()) {
			touchedView = this.getChildAt(index);
		}

		return touchedView;
	}
	
	/**
	 * Each child must contain item_background, since the lookup result is used without a null
	 * check; the reference is kept for releasePressed.
	 */
	public void pressItemAt(MotionEvent event){
		View view = getTouchedView(event);
		if (view == null) {
			pressedView = null;
		} else {
			pressedView = view.findViewById(R.id.item_background);
			pressedView.setPressed(true);
		}
		// repaint MyGridView instance.
		this.invalidate();
	}
	
	public void releasePressed(){
		if(pressedView != null){
			pressedView.setPressed(false);
		}
	}
}
