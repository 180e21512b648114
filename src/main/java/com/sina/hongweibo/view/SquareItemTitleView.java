/*
 * Inflates a title row whose text is set through setTitle. Each setTitle call also records the
 * current theme name in skinKey when it has changed, using the same name check that the other
 * square views use.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

public class SquareItemTitleView extends LinearLayout{

	private TextView titleView;
	private String skinKey;
	
	public SquareItemTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	

	public SquareItemTitleView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.vw_square_item_title, this,true);
		titleView = (TextView) findViewById(2131756224);
	}
	
	public void setTitle(String title){
		titleView.setText(title);
		// Runs after the text is set, on every call.
		updateSkin();
	}
	
	private void updateSkin(){
		ThemeManager manager = ThemeManager.getInstance(getContext().getApplicationContext());
		if(!manager.getThemeName().equals(skinKey)){
			skinKey = manager.getThemeName();
		}
	}

}
