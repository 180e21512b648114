/*
 * Inflates a guide row with one TextView and styles it from the current theme. refresh sets the
 * text color and the left and right compound drawables, but only when the theme name differs from
 * the one applied last.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

public class SquareItemGuideView extends LinearLayout {

	private TextView textView;
	private String skinKey;

	public SquareItemGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	

	public SquareItemGuideView(Context context) {
		super(context);
		init();
	}

	private void init() {
		((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.vw_square_item_guide, this,true);
		textView = (TextView) findViewById(2131756223);
	}
	
	public void refresh(){
		updateSkin();
	}
	
	private void updateSkin(){
		ThemeManager manager = ThemeManager.getInstance(getContext().getApplicationContext());
		// skinKey starts null, so the first refresh always applies the styling.
		if(!manager.getThemeName().equals(skinKey)){
			skinKey = manager.getThemeName();
			textView.setTextColor(manager.getColor(R.color.getfriend_selection_text));
			BitmapDrawable drawable = (BitmapDrawable)manager.getDrawable(2130838723);
			// setCompoundDrawables draws each drawable within its bounds as they stand, so the
			// bounds are first set to the bitmap's own pixel size.
			drawable.setBounds(new Rect(0,0,drawable.getBitmap().getWidth(),drawable.getBitmap().getHeight()));
			// The right drawable comes straight from the app resources instead of the
			// ThemeManager, so it stays the same across themes.
			BitmapDrawable drawable2 = (BitmapDrawable) getContext().getResources().getDrawable(2130838733);
			drawable2.setBounds(new Rect(0,0,drawable2.getBitmap().getWidth(),drawable2.getBitmap().getHeight()));
			textView.setCompoundDrawables(drawable,null, drawable2,null);
		}
	}
}
