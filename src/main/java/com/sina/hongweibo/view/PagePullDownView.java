/*
 * Adds a cover image behind a page header to the pull-to-refresh frame. initViews adds the cover
 * before the base class adds its header, so the cover is child 0, the header child 1 and the
 * content child 2, which is why getContentView is overridden. Each onDraw places the cover so its
 * bottom meets the bottom of the content's first child when that child is a card or user header,
 * and hides it otherwise.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

import sudroid.android.DeviceUtil;

public class PagePullDownView extends PullDownView {
	private int coverWidth;
	private int coverOffset;
	private ImageView coverView;

	public PagePullDownView(Context context) {
		super(context);
	}

	public PagePullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		// Runs from the base constructor; coverView has no field initializer, so the value set
		// here survives this class's own construction.
		coverView = new ImageView(getContext());
		coverView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(coverView);
		super.initViews();
	}

	@Override
	protected View getContentView() {
		return getChildAt(2);
	}
	
	@Override
	public void refreshTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		
		arrowDownDrawable = tm.getDrawable(R.drawable.card_refresh_arrow_down);
		arrowUpDrawable = tm.getDrawable(R.drawable.card_refresh_arrow);
		
		arrowView.setImageDrawable(arrowUpDrawable);
		
		if (logoView == null) logoView = (ImageView) findViewById(R.id.card_pull_flag);
		logoView.setVisibility(GONE);
		
		statusText.setTextColor(tm.getColor(R.color.card_user_header_tabbar_title));

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (coverView != null) {
			ViewGroup contentView = (ViewGroup) getContentView();
			if (contentView != null && contentView.getChildCount() != 0) {
				View childView = contentView.getChildAt(0);
				if (childView instanceof CardPageHeaderView || childView instanceof UserInfoHeaderView) {
					coverView.setVisibility(VISIBLE);
					// The cover spans coverWidth and ends at the header's bottom in this view's
					// coordinates, rising coverOffset pixels above it.
					int x = coverWidth;
					int bottom = contentView.getTop() + contentView.getChildAt(0).getBottom();
					int y = bottom - coverOffset;
					coverView.layout(0, y, x, bottom);
				} else {
					coverView.setVisibility(GONE);
				}
			}
		}
	}
	
	public void setCoverDrawable(Drawable drawable) {
		updateCoverSize();
		coverView.setImageDrawable(drawable);
	}
	
	public void updateCoverSize() {
		Rect frame = new Rect();
		DeviceUtil.getScreenRect(getContext(), frame);
		coverWidth = frame.width();
		//封面高度按屏幕宽度等比缩放
		coverOffset = getResources().getDimensionPixelOffset(R.dimen.cover_height) * coverWidth
				/ getResources().getDimensionPixelOffset(R.dimen.card_default_header_height);
		
		
		// Scales the image uniformly by screen width over the default header height, e.g. 720 /
		// 360 gives 2.0, the same ratio used for coverOffset just above, where multiplying before
		// dividing keeps integer precision.
		Matrix matrix = new Matrix();
		float scale = (float) coverWidth
				/ getResources().getDimensionPixelOffset(R.dimen.card_default_header_height);
		matrix.postScale(scale, scale);
		coverView.setImageMatrix(matrix);
	}

}
