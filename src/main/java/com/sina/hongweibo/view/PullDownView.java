/*
 * Hosts a scrollable list under a pull-down refresh header. Touches go through dispatchTouchEvent
 * to a GestureDetector whose onScroll feeds scrollBy, which moves scrollOffset (negative while
 * pulled down) and steps the refresh state machine; updateViews then shifts header and content to
 * match. On release, onTouchRelease starts the PullDownScroller toward the top or toward the
 * header height, and when non-touch scrolling leaves the final release state the UpdateHandle is
 * invoked. finishRefresh scrolls the header away again.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AdInfo;
import com.sina.hongweibo.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullDownView extends FrameLayout implements
		GestureDetector.OnGestureListener, Animation.AnimationListener {

	//刷新时间格式
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * 刷新状态
	 */
	private static final int RELEASE_TO_REFRESH = 4;
	/**
	 * A pull moves NONE to PULL_TO_REFRESH, which becomes RELEASE_TO_REFRESH once the pull reaches
	 * defaultHeaderHeight. Releasing short of that gives RELEASING_FIRST and a scroll back;
	 * releasing past it gives RELEASING_FINAL, then RELEASING_ANIMATION while the refresh runs.
	 * REFRESHING_FIRST marks a refresh started in code or touched during the animation.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASING_FINAL = 5;
	private static final int RELEASING_ANIMATION = 6;
	private static final int RELEASING_FIRST = 3;
	private static final int REFRESHING_FIRST = 7;
	private static final int NONE = 1;

	//手势检测器
	private GestureDetector gestureDetector = new GestureDetector(this);

	//松手后的滚动
	private PullDownScroller scroller = new PullDownScroller(this);

	//刷新状态
	private int state = NONE;

	//向上向下的箭头图像
	protected Drawable arrowUpDrawable;
	protected Drawable arrowDownDrawable;

	//刷新view的高度
	public int headerHeight;
	/**
	 * Static, so every instance shares it and each initDefaults call rewrites it; it is the pull
	 * distance that arms a refresh, while headerHeight may grow to fit an ad.
	 */
	public static int defaultHeaderHeight ;

	/**
	 * 是否刷新过程中不能再发生touch手势
	 */
	boolean touchLocked;

	//刷新view，包括箭头，文字
	private View headerView;
	protected ImageView arrowView;
	protected TextView statusText;
	private FrameLayout progressContainer;
	private ProgressBar progressBar;

	//箭头的动画效果
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	//标志图像
	protected ImageView logoView;
	//刷新文字
	private String pullText, releaseText, loadingText;
	//刷新时间
	private Date updateDate;

	//整体的滚动的偏移量，负数表示下拉的距离
	private int scrollOffset;

	//是否允许触摸手势
	private boolean enabled = true;

	/**
	 * Invoked once per refresh, when non-touch scrolling leaves RELEASING_FINAL.
	 */
	private UpdateHandle updateHandle;

	public PullDownView(Context context, AttributeSet attrs) {

		super(context, attrs);
		// Index 0 of the PullDownView styleable turns ad backgrounds on and defaults to false.
		TypedArray attrArray = context.obtainStyledAttributes(attrs,R.styleable.PullDownView);
		if (attrArray!=null)
		{
			setAdEnabled(attrArray.getBoolean(0, false));	
			attrArray.recycle();
		}
		
		initDefaults();
		initViews();
	}

	public PullDownView(Context context) {
		super(context);
		initDefaults();
		initViews();
	}
	
	public void initDefaults() {
		//初始刷新view的高度
		defaultHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pull_down_header_height);
		headerHeight = defaultHeaderHeight;

		setDrawingCacheEnabled(false);
		setBackgroundDrawable(null);
		setClipChildren(false);
		gestureDetector.setIsLongpressEnabled(true);

		//初始刷新icon、文字
		ThemeManager tm = ThemeManager.getInstance(getContext());
		arrowDownDrawable = tm.getDrawable(R.drawable.arrow_up);
		arrowUpDrawable = tm.getDrawable(R.drawable.arrow1);
		pullText = getResources().getString(R.string.pull_down_to_refresh);
		releaseText = getResources().getString(R.string.release_to_refresh);
		loadingText = getResources().getString(R.string.loading);
	}

	/**
	 * 获得ContentView
	 */
	protected View getContentView() {
		return getChildAt(1);
	}

	public void setAdEnabled(boolean enabled) {
		adEnabled = enabled;
	}

	/*******广告图片********/
	private Bitmap adBitmap;
	private boolean adEnabled;

	private View adContainer;

	public void setUpdateHandle(UpdateHandle updateHandle) {
		this.updateHandle = updateHandle;
	}

	/**
	 * Replaces the shared formatter; a SimpleDateFormat built from a pattern alone takes the
	 * default locale when created.
	 */
	public static void resetDateFormat() {
		dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	}

	public void refreshTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		arrowDownDrawable = tm.getDrawable(R.drawable.arrow_up);
		arrowUpDrawable = tm.getDrawable(R.drawable.arrow1);
		arrowView.setImageDrawable(arrowUpDrawable);

		if (logoView == null) logoView = (ImageView) findViewById(R.id.card_pull_flag);
		logoView.setImageDrawable(tm.getDrawable(R.drawable.company_logo));

		statusText.setTextColor(tm.getColor(R.color.card_page_header_time_color));
	}


	protected void initViews() {

		//初始化动画特效
		rotateUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
		rotateUpAnimation.setAnimationListener(this);
		rotateDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
		rotateDownAnimation.setAnimationListener(this);

		//初始化刷新view
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_down_header, null);
		headerView.setVisibility(View.INVISIBLE);
		addView(headerView);

		//初始化箭头图像和进度条
		arrowView = new ImageView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
		arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		arrowView.setLayoutParams(lp);
		arrowView.setImageResource(R.drawable.arrow1);
		progressContainer = (FrameLayout) headerView.findViewById(R.id.pull_down_progress_container);
		progressContainer.addView(arrowView);


		lp = new FrameLayout.LayoutParams(-2, -2);
		lp.gravity = Gravity.CENTER;
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleInverse);
		int progressPadding = getResources().getDimensionPixelSize(R.dimen.progress_padding);
		progressBar.setPadding(progressPadding, progressPadding,
				progressPadding, progressPadding);
		progressBar.setLayoutParams(lp);
		progressContainer.addView(progressBar);

		//刷新文字
		statusText = (TextView) findViewById(R.id.pull_down_status);
		adContainer = this.findViewById(R.id.card_page_listview_ad_back);    
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// A disabled view passes touches straight to its children; while touchLocked is set every
		// touch is consumed.
		if (!enabled) {
			return super.dispatchTouchEvent(event);
		} else if (touchLocked) {
			//如果是touch load或是在release动画过程中不接受触摸手势
			return true;
		}

		//手势检测。首次手势必须是下拉，否则不检测
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			//手指释放时处理
			handled = onTouchRelease();
		} else if (action == MotionEvent.ACTION_CANCEL) {
			handled = onTouchRelease();
		}

		// During a refresh the header stays visible but touches still reach the content, so the
		// list can scroll.
		if (state == RELEASING_ANIMATION || state == REFRESHING_FIRST) {
			//更新操作View
			updateViews();
			//touch手势全部给内容View处理
			boolean ret = super.dispatchTouchEvent(event);
			return ret;
		}

		// While a pull displaces the content, the event reaches the children as a cancel, so the
		// list drops its own press or scroll and stays pinned under the header.
		if ((handled || state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH
				|| state == RELEASING_FIRST || state == RELEASING_FINAL)
				&& getContentView().getTop() != 0) {
			//让content view停止在手指离开时的位置，即顶住UpdateView
			event.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(event);
			//更新操作View
			updateViews();
			return true;
		}

		//更新操作View
		updateViews();
		//手势事件给content view处理
		boolean ret = super.dispatchTouchEvent(event);
		return ret;
	}

	/**
	 * Acts only while pulled down. With defaultHeaderHeight 100, releasing at -60 from
	 * PULL_TO_REFRESH gives RELEASING_FIRST and a scroll back to 0; releasing at -150 from
	 * RELEASE_TO_REFRESH gives RELEASING_FINAL and a scroll to -100. Other states start nothing
	 * but still report the event handled.
	 */
	private boolean onTouchRelease() {
		boolean handled = false;
		if (scrollOffset < 0) {
			switch (state) {
			case PULL_TO_REFRESH:
			case RELEASING_FIRST:
				if (Math.abs(scrollOffset) < defaultHeaderHeight) {
					state = RELEASING_FIRST;
				}
				scrollToTop();
				break;
			case RELEASE_TO_REFRESH:
			case RELEASING_FINAL:
				state = RELEASING_FINAL;
				scrollToRefresh();
				break;
			}
			handled = true;
		}
		return handled;
	}
	/**
	 * 滚动到刷新状态
	 */
	private void scrollToRefresh() {
		// The distance that brings scrollOffset to -defaultHeaderHeight, e.g. 50 from -150 with a
		// height of 100.
		scroller.startScroll(-scrollOffset - defaultHeaderHeight, 300);
	}

	/**
	 * 滚动到顶部
	 */
	private void scrollToTop() {
		scroller.startScroll(-scrollOffset, 300);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {}

	/**
	 * distanceY is the previous position minus the current one, so dragging down is negative;
	 * halving it makes a 40 px drag move the header 20 px.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean handled = false;

		//滚动距离减半
		distanceY *= 0.5f;
		//判断content view是否滚动到顶部
		AdapterView adapterView = (AdapterView) getContentView();
		// A pull starts only when the list's first item is flush with the top; once scrollOffset
		// is negative, scrolls in either direction move it. An empty list never pulls.
		if (adapterView != null && adapterView.getCount() != 0 && adapterView.getChildCount() != 0) {
			boolean firstItemVisible = adapterView.getFirstVisiblePosition() == 0;
			boolean atTop = false;
			if (firstItemVisible) {
				atTop = adapterView.getChildAt(0).getTop() == 0;
			}

			if (((distanceY < 0) && atTop) || (scrollOffset < 0)) {
				handled = scrollBy(distanceY, true);
			}
		}

		return handled;
	}
	/**
	 * Applies a delta from touch or, with touch false, from scroller steps, and advances the state
	 * machine; it always returns true. During the refresh animation further pulling is ignored and
	 * an upward touch drag switches to REFRESHING_FIRST.
	 */
	final boolean scrollBy(float distance, boolean touch) {

		if (state == RELEASING_ANIMATION) {
			if (distance < 0) {
				return true;
			} else if (touch) {
				state = REFRESHING_FIRST;
			}
		}

		// In REFRESHING_FIRST the pull is capped at the header height.
		if (state == REFRESHING_FIRST && distance < 0 && 
				-scrollOffset >= defaultHeaderHeight) {
			return true;
		}

		// The float is added to the int and truncated toward zero, e.g. 0 plus -7.5 gives -7;
		// clamping at 0 keeps the content from rising above the top.
		scrollOffset += distance;
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}

		if (touch) {
			switch (state) {
			case NONE:
				if (scrollOffset < 0) {
					state = PULL_TO_REFRESH;
					progressBar.setVisibility(View.INVISIBLE);
					arrowView.setVisibility(View.VISIBLE);
				}
				break;
			case PULL_TO_REFRESH:
				// Crossing the threshold rotates the arrow; onAnimationEnd then sets the resting
				// image for the new state.
				if (Math.abs(scrollOffset) >= defaultHeaderHeight) {
					state = RELEASE_TO_REFRESH;
					progressBar.setVisibility(View.INVISIBLE);
					arrowView.setVisibility(View.VISIBLE);
					arrowView.startAnimation(rotateUpAnimation);
				} else if (scrollOffset == 0) {
					state = NONE;
				}
				break;
			case RELEASING_FIRST:
			case RELEASING_FINAL:
				if (touch) {
					if (Math.abs(scrollOffset) >= defaultHeaderHeight) {
						state = RELEASE_TO_REFRESH;
						progressBar.setVisibility(View.INVISIBLE);
						arrowView.setVisibility(View.VISIBLE);
						arrowView.startAnimation(rotateUpAnimation);
					} else if (Math.abs(scrollOffset) < defaultHeaderHeight) {
						state = PULL_TO_REFRESH;
						progressBar.setVisibility(View.INVISIBLE);
						arrowView.setVisibility(View.VISIBLE);
						arrowView.startAnimation(rotateDownAnimation);
					} else if (scrollOffset == 0) {
						state = NONE;
					}
				} else if (scrollOffset == 0) {
					state = NONE;
				}
				invalidate();
				break;
			case RELEASE_TO_REFRESH:
				if (Math.abs(scrollOffset) < defaultHeaderHeight) {
					state = PULL_TO_REFRESH;
					progressBar.setVisibility(View.INVISIBLE);
					arrowView.setVisibility(View.VISIBLE);
					arrowView.startAnimation(rotateDownAnimation);
				}
				break;
			case RELEASING_ANIMATION:
				if (scrollOffset == 0) {
					state = NONE;
				}
				invalidate();
				break;
			}
		} else {
			// The first non-touch step after a final release moves to RELEASING_ANIMATION, so the
			// UpdateHandle fires once; the other releasing states end as NONE when the offset
			// reaches 0.
			if (state == RELEASING_FINAL) {
				state = RELEASING_ANIMATION;
				if (updateHandle != null)
					updateHandle.invoke();
			} else if (state == RELEASING_ANIMATION && scrollOffset == 0) {
				state = NONE;
			} else if (state == RELEASING_FIRST && scrollOffset == 0) {
				state = NONE;
			} else if (state == REFRESHING_FIRST && scrollOffset == 0) {
				state = NONE;
			}
			invalidate();
		}

		return true;
	}



	/**
	 * offsetTopAndBottom takes a delta, so each move subtracts the current top: with headerHeight
	 * 100 and scrollOffset -60 the content top becomes 60 and the header top -40, so the header's
	 * bottom meets the content. A null updateDate becomes the current time.
	 */
	final void updateViews() {
		View headerView = this.headerView;
		View contentView = getContentView();
		if (updateDate == null) {
			updateDate = new Date();
		}
		switch (state) {
		case NONE:
			if (headerView.getVisibility() != View.INVISIBLE) {
				headerView.setVisibility(View.INVISIBLE);
			}
			contentView.offsetTopAndBottom(-contentView.getTop());
			break;

		case PULL_TO_REFRESH:
		case RELEASING_FIRST:
		case RELEASE_TO_REFRESH:
		case RELEASING_FINAL:
			int offset = contentView.getTop();
			contentView.offsetTopAndBottom((-scrollOffset) - offset);

			if (headerView.getVisibility() != View.VISIBLE) {
				headerView.setVisibility(View.VISIBLE);
			}
			offset = headerView.getTop();
			headerView.offsetTopAndBottom(-headerHeight - scrollOffset - offset);

			// The label is the pull or release text, a newline, the last-update label and the time
			// as month-day hour:minute.
			String prefix = (state == PULL_TO_REFRESH || state == RELEASING_FIRST) ? pullText : releaseText;
			statusText.setText(prefix + '\n' + getContext().getString(R.string.last_update) 
					+ ':'+ dateFormat.format(updateDate));
			break;
		case RELEASING_ANIMATION:
		case REFRESHING_FIRST:
			offset = contentView.getTop();
			contentView.offsetTopAndBottom((-scrollOffset) - offset );

			offset = headerView.getTop();
			if (progressBar.getVisibility() != View.VISIBLE)
				progressBar.setVisibility(View.VISIBLE);
			if (arrowView.getVisibility() != View.INVISIBLE)
				arrowView.setVisibility(View.INVISIBLE);
			statusText.setText(loadingText + '\n' + getContext().getString(R.string.last_update)
					+ ':' + dateFormat.format(updateDate));
			headerView.offsetTopAndBottom(-headerHeight - scrollOffset - offset);

			if (headerView.getVisibility() != View.VISIBLE)
				headerView.setVisibility(View.VISIBLE);
			break;
		}
		invalidate();
	}	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Same positions as updateViews; only the header and content are laid out here.
		headerView.layout(0, -headerHeight - scrollOffset,
				getMeasuredWidth(), -scrollOffset);
		getContentView().layout(0, -scrollOffset, getMeasuredWidth(), getMeasuredHeight() - scrollOffset);
	}

	public void onShowPress(MotionEvent e) {}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * 刷新结束
	 */
	public void finishRefresh(Date updateDate) {
		// A still-visible header gets a scroll back to the top; otherwise the state is reset at
		// once.
		this.updateDate = updateDate;
		if (scrollOffset != 0 ) {
			scrollToTop();
		} else {
			state = NONE;
		}
		arrowView.setImageResource(R.drawable.arrow1);
	}

	/**
	 * 开始刷新
	 */
	public void startRefresh() {
		// Shows the header at full default height in the refreshing state, then posts a
		// PullDownUpdater for this view after 10 ms.
		scrollOffset = -defaultHeaderHeight;
		state = REFRESHING_FIRST;
		PullDownUpdater pullDownUpdater = new PullDownUpdater(this);
		postDelayed(pullDownUpdater, (long) 10);
	}

	/**
	 * 显示正在刷新
	 */
	public void showRefreshing() {
		state = REFRESHING_FIRST;
		invalidate();
	}
	
	public void onAnimationStart(Animation animation) {}

	/**
	 * Sets the resting arrow after a rotation: pull states take arrowUpDrawable, all others
	 * arrowDownDrawable.
	 */
	public void onAnimationEnd(Animation animation) {
		if (state == PULL_TO_REFRESH || state == RELEASING_FIRST)
			arrowView.setImageDrawable(arrowUpDrawable);
		else
			arrowView.setImageDrawable(arrowDownDrawable);
	}

	public void onAnimationRepeat(Animation animation) {}

	/**
	 * Unlike setEnabled, this only switches pull handling; touches still reach the children.
	 */
	public void setEnable(boolean enabled) {
		this.enabled = enabled;
		invalidate();
	}
	
	public boolean isEnable() {
		return enabled;
	}

	/**
	 * 用广告图片重新设置刷新view的背景和高度
	 */
	public void updateAdBackground() {
		// Scales the ad bitmap's height to the screen width, e.g. 640x200 on a 1080 px screen
		// gives 200 * 1080 / 640 = 337 after integer division. No layout is requested here.
		if (!adEnabled || adBitmap == null || adBitmap==null)
			return;
		
		Bitmap adBm = adBitmap ;
		int adBmHeight = adBm.getHeight();
		int adBmWidth = adBm.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();  
		headerHeight = adBmHeight * dm.widthPixels / adBmWidth;
		BitmapDrawable bmBmd = new BitmapDrawable(adBm);
		bmBmd.setBounds(0, 0, dm.widthPixels, headerHeight);
		adContainer.setBackgroundDrawable(bmBmd);
	}
	public void setAd(AdInfo adInfo) {
		// Nothing changes unless ads are enabled and the ad has an image; non-empty ad texts then
		// replace the labels.
		if (adInfo == null || !adEnabled || adInfo.image == null) {
			return;
		}

		Bitmap adBm = adInfo.image ;
		int adBmHeight = adBm.getHeight();
		int adBmWidth = adBm.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();  
        headerHeight = adBmHeight * dm.widthPixels / adBmWidth;
		BitmapDrawable bmBmd = new BitmapDrawable(adBm);
		bmBmd.setBounds(0, 0, dm.widthPixels, headerHeight);
		adContainer.setBackgroundDrawable(bmBmd);
		
		
		if (!TextUtils.isEmpty(adInfo.dropDown)) {
			pullText = adInfo.dropDown;
		}
		if (!TextUtils.isEmpty(adInfo.doingUpdate)) {
			loadingText = adInfo.doingUpdate;
		}
		if (!TextUtils.isEmpty(adInfo.releaseUpdate)) {
			releaseText = adInfo.releaseUpdate;
		}
		
		try {
		if (!TextUtils.isEmpty(adInfo.textColor)) {
			// textColor is read as three comma-separated decimal integers for red, green and blue;
			// another count is ignored, and a non-numeric part is logged and leaves the colour
			// unchanged.
			String[] colorInfo = adInfo.textColor.split(",");
			if (colorInfo!=null && colorInfo.length==3)
			{
			int color1=Integer.parseInt(colorInfo[0]);
			int color2=Integer.parseInt(colorInfo[1]);
			int color3=Integer.parseInt(colorInfo[2]);
			
			statusText.setTextColor(Color.rgb(color1, color2, color3));
			}
		}
		} catch(NumberFormatException excp)
		{
			AppUtils.logError(excp);
		}

		requestLayout();
		// The old bitmap is recycled only when a different one replaces it, so the bitmap in use
		// is never recycled here.
		if (adBitmap != null && adBitmap != adBm)
			adBitmap.recycle();
		adBitmap = adBm;
	}
}
