package com.sina.hongweibo.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items showing a few rows at a time; the item tapped, or the one at the top when a
 * scroll ends, becomes the current item.
 */
public class WheelView extends ListView implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private int visibleItems = 5;
	private int currentItem;
	private boolean scrolling;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(this);
		setOnScrollListener(this);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(ListAdapter adapter) {
		setAdapter(adapter);
		currentItem = 0;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (getAdapter() == null || index < 0 || index >= getAdapter().getCount()) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		setItemChecked(index, true);
		setSelection(index);
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setCurrentItem(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state != SCROLL_STATE_IDLE && !scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		} else if (state == SCROLL_STATE_IDLE && scrolling) {
			scrolling = false;
			setCurrentItem(getFirstVisiblePosition());
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		if (getChildCount() > 0 && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight() * visibleItems);
		}
	}
}
