/*
 * Lays out its children side by side, each as wide and tall as the layout, and pages between them
 * horizontally like screens. onInterceptTouchEvent watches the first moves of a gesture and, once
 * it sees a horizontal drag, sets touchState to 1 and takes the gesture over. onTouchEvent then
 * drags the content with scrollBy. On release it snaps to a screen, chosen by fling velocity or by
 * the nearest position. A snap starts a Scroller animation that computeScroll steps through frame
 * by frame with scrollTo. Both touch handlers share currentScreen, lastX, lastY and touchState.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 类ScrollLayout 描述: 封装自定义的ScroLayout布局
 *
 */
public class ScrollLayout extends ViewGroup {
	// 滚动类
	private Scroller scroller;
	private int defaultScreen = 0;// 默认屏幕
	private int currentScreen;// 当前屏幕
	/**
	 * Set to 1 by onInterceptTouchEvent when it sees a horizontal drag or a snap still running,
	 * and reset to 0 on up or cancel.
	 */
	private int touchState = 0; // 记录当前控制状态: 0 静止, 1 滚动
	// 包装手指滑动速度
	private VelocityTracker velocityTracker;
	// 记录手指按下坐标
	private float lastX;
	private float lastY;
	// 记录可以滚动的最大距离
	private int maxScrollX;

	private int touchSlop; // 最小滚动距离

	private ItemActionListener onItemSelectedListener;

	/**
	 * Pixels per second, matching the computeCurrentVelocity(1000) call in onTouchEvent.
	 */
	private static final int MIN_SNAP_VELOCITY = 600; // 滑动的最小速度

	public ScrollLayout(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public ScrollLayout(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		scroller = new Scroller(paramContext); // 初始化控件时，初始化Scroller
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(this.getContext())
				.getScaledTouchSlop();
	}

	// 对每个子View进行布局
	@Override
	protected void onLayout(boolean paramBoolean, int left, int y, int right,
			int bottom) {
		int childViewNum = getChildCount();
		int measureWidth = 0;
		// 循环布局方法的实现
		for (int index = 0; index < childViewNum; index++) {
			// 填充所有view
			// 获取其中的一个子view
			View view = getChildAt(index);
			if (view.getVisibility() != View.GONE) { // 跳过GONE的view
				// Each visible child gets one full screen slot: with width 480 and three visible
				// children they sit at x 0, 480 and 960.
				view.layout(measureWidth, 0, measureWidth + (right - left),
						bottom - y);
				measureWidth += (right - left);
				// Left edge of the last visible screen, so in the example above maxScrollX ends at
				// 960; GONE children take no slot and don't count.
				maxScrollX = measureWidth - (right - left);
			}
		}
	}

	// 开始测量子view
	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		// 获取给子view指定的宽度
		int mWeight = MeasureSpec.getSize(paramInt1);
		// 确定宽的测量类型
		int mWidthMode = MeasureSpec.getMode(paramInt1);

		// Both dimensions must be exact, because every child is measured with the same specs and
		// each screen takes the full width.
		if (mWidthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		int mHeightMode = MeasureSpec.getMode(paramInt2);
		if (mHeightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		// 确定所有子view的大小
		int mCount = getChildCount();
		// Children get the parent's specs unchanged, so each is exactly one screen. After that the
		// view scrolls back to currentScreen's offset, so a size change keeps the same screen in
		// view.
		for (int i = 0; i < mCount; i++) {
			getChildAt(i).measure(paramInt1, paramInt2);

		}
		// 滚动到默认设置的屏幕
		scrollTo(currentScreen * mWeight, 0);

	}

	public void snapToDestination() {
		int screenWidth = getWidth();
		int scrollX = getScrollX();
		// Rounds to the nearest screen: with width 480, scrollX 700 gives (700+240)/480 = 1, and
		// scrollX 730 gives 2.
		int destScreen = (scrollX + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen) {
		// With no children the range collapses and whichScreen becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));// 保证在0至length-1之间
		if (getScrollX() != (whichScreen * getWidth())) {

			final int delta = whichScreen * getWidth() - getScrollX();
			// Duration is two milliseconds per pixel of distance, so a full 480-pixel page takes
			// 960 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentScreen = whichScreen;
			invalidate();
		}

		// The listener is told even when the view is already on the target screen and no animation
		// starts.
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onItemAction(this.getParent(),
					this.getChildAt(whichScreen), whichScreen, 0);
		}

	}

	public void setOnItemSelectedListener(ItemActionListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		// Jumps without animation and without telling the listener.
		scrollTo(whichScreen * getWidth(), 0);
	}

	// 为了实现有效滚动，重写此方法
	@Override
	public void computeScroll() {
		// 判断Scroller是否执行完毕
		if (scroller.computeScrollOffset()) {
			// 通知View重绘-会-> invalidate() ->onDraw() ->computeScroll()
			// 从当前的位置移动到指定位置
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame, so computeScroll keeps running until the Scroller reports it
			// has finished.
			postInvalidate();
		}
	}

	// 为了将整体的手势判断变成单一的滚动效果，而不用关联任何手势控制的方法
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			// 包装滑动速度对象
			velocityTracker = VelocityTracker.obtain();
		}
		// 获取屏幕滑动速度信息
		velocityTracker.addMovement(event);
		int touchAction = event.getAction();
		float xLocation = event.getX();
		float yLocation = event.getY();

		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:

			// Touching during a snap stops it where it is, so the drag continues from the current
			// offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			// 记录下按下坐标
			lastX = xLocation;
			break;

		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls the content toward higher
			// screens.
			int areaX = (int) (lastX - xLocation);
			// 出去第一页的左边和最后一页的右边的情况
			if ((getScrollX() > 0 || areaX > 0) // 出去左边情况
					&& (getScrollX() < maxScrollX || areaX < 0)) { // 出去右边情况
				// lastX only advances when a move is applied, so each move is measured from the
				// last position that actually scrolled.
				lastX = xLocation;
				lastY = yLocation;
				this.scrollBy(areaX, 0);
			}
			break;

		case MotionEvent.ACTION_UP:
			VelocityTracker lastVelocityTracker = velocityTracker;
			lastVelocityTracker.computeCurrentVelocity(1000);
			int veloX = (int) lastVelocityTracker.getXVelocity();

			// Positive velocity means the finger moved right, so a fast enough fling goes back one
			// screen. A fling past the first or last screen falls through to nearest-screen
			// snapping.
			if (veloX > MIN_SNAP_VELOCITY && currentScreen > 0) {

				// 向左滚动
				snapToScreen(currentScreen - 1);
			} else if (veloX < -MIN_SNAP_VELOCITY
					&& currentScreen < getChildCount() - 1) {
				// 向右滚动
				snapToScreen(currentScreen + 1);
			} else {
				// 滚动到应该的位置
				snapToDestination();
			}
			touchState = 0;
			break;

		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		}
		// Always consumes the event, so later moves and the up keep arriving here.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int iAction = event.getAction();
		// Once a drag has been claimed, every later move is intercepted without checking the slop
		// again.
		if ((iAction == MotionEvent.ACTION_MOVE)
				&& (touchState != 0)) {
			return true;
		}

		// 获取滑动坐标
		float xLocation = event.getX();
		float yLocation = event.getY();

		switch (iAction) {
		case MotionEvent.ACTION_DOWN: // 记录下滑动坐标
			lastX = xLocation;
			lastY = yLocation;
			// A down while a snap is still running is claimed at once, so the user can catch the
			// moving page.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(lastX - xLocation);
			int yDiff = (int) Math.abs(lastY - yLocation);

			// 证明是在上下滑动
			if (yDiff > touchSlop) {
				// Checked before the horizontal slop, so a move past the slop on both axes leaves
				// the gesture to the children.
				touchState = 0;
			} else if (xDiff > touchSlop) {
				touchState = 1;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;
		}

		return (touchState != 0);

	}

}
