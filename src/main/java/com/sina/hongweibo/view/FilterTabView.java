/*
 * Builds a horizontal tab strip of icon-and-label buttons with a sliding indicator under the
 * selected one. setButtons inflates one button per FilterButton and keeps them in the buttons
 * array. A click on an unselected button is only reported, with its tag, to the
 * FilterTabSelectListener; the selection itself changes only through setSelection, which marks the
 * button and slides the indicator. setButtons has to run before either setSelection overload,
 * because both walk the buttons array.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;

public class FilterTabView extends LinearLayout  implements View.OnClickListener{
	private LinearLayout buttonContainer;
	private View indicator;
	private FilterTabSelectListener eventListener; 
	private View[] buttons;
	private View selectedView;
	
	public FilterTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FilterTabView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		View view = inflate(getContext(), R.layout.filter_tabstrip,null);
		addView(view);
		buttonContainer = (LinearLayout)view.findViewById(R.id.button_container);
		indicator = view.findViewById(R.id.indicator_view);
	}
	
	public void setOnEventOccuredListener(FilterTabSelectListener listener) {
		this.eventListener = listener;
	}

	/**
	 * A null array is ignored. Each call adds views to the container without removing earlier
	 * ones, while the buttons array keeps only the latest set.
	 */
	public void setButtons(FilterButton[] items){
		if(items!=null){
			
			View view;
			ImageView iconView;
			TextView label;
			FilterButton fb;
			int num = items.length;
			this.buttons= new View[num];
			for(int i=0;i<num;i++){
				fb=items[i];
				view=inflate(getContext(), R.layout.filter_tabbutton,null);
				iconView = (ImageView) view.findViewById(R.id.button_icon);
				label = (TextView) view.findViewById(R.id.button_label);
				iconView.setImageResource(fb.iconRes);
				label.setText(fb.label);
				view.setTag(fb.tag);
				view.setOnClickListener(this);
				buttonContainer.addView(view);
				buttons[i]=view;
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click on the button already selected, or on one with no tag, reports nothing.
		if (v != selectedView) {
			if (eventListener != null) {
				Object o = v.getTag();
				if(o!=null){
					eventListener.onViewSelected(
							new ViewIndexPair(v, (Integer) o));
				}
			}
		}
	}
	
	/**
	 * Picks the first button whose tag equals the value. With no match the view passed on is null,
	 * and nothing changes.
	 */
	public void setSelection(int tag , boolean animate) {
		View buttonForSelect = null;
		for(View item:buttons){
			Object o = item.getTag();
			if(o!=null&& tag==(Integer)o){
				buttonForSelect=item;
				break;
			}
		}
		setSelection(buttonForSelect,animate);
	}

	public void setSelection(View view,boolean animate) {
		if (view != null && view != selectedView) {

			int offset = 0;
			// The slide starts at the old button's left edge, or at 0 when nothing was selected;
			// going from a button at left 0 to one at left 120 slides the indicator by 120 pixels.
			if (selectedView != null) {
				offset = selectedView.getLeft();
			}
			for(View item:buttons){
				item.setSelected(false);
			}
			view.setSelected(true);
			selectedView = view;
			int newOffset = selectedView.getLeft();
			// No animation runs when both edges match, for example a first selection of a button
			// at left 0. Without animate the move takes 0 ms.
			if (newOffset != offset) {
				animateIndicator(offset, newOffset, animate ? 300 : 0);
			}
		}

	}
	private void animateIndicator(int from, int to, int duration) {
		TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setInterpolator(getContext(),
				android.R.anim.decelerate_interpolator);
		// Fill-after holds the indicator at the end offset, because the translation only animates
		// drawing and does not move the view's layout position.
		animation.setFillAfter(true);
		animation.setDuration(duration);
		indicator.clearAnimation();
		indicator.startAnimation(animation);
	}
}
