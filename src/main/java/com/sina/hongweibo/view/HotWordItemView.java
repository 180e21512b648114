/*
 * Shows one hot word as a tag wrapped in # signs, on a themed row background. The constructor
 * inflates the layout, hides the tag and binds through onStateChanged, which reads only its data
 * argument, a HotWord, and can be called again to rebind.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.HotWord;
import com.sina.hongweibo.util.AppUtils;

import java.util.Hashtable;
import java.util.Map;

public class HotWordItemView extends LinearLayout implements CardStateCallback {
	
	private static Map pendingImages = new Hashtable();
	private Context context;
	private TextView tagView;
	private HotWord item;
	private ListView listView;
	
	public HotWordItemView(Context context, ListView listView, HotWord item, boolean remark) {
		super(context);
		this.context = context;
		this.listView = listView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.hot_word_item_view, this);
		tagView = (TextView) findViewById(R.id.hot_word_tag);
		tagView.setVisibility(View.GONE);
		
		onStateChanged(item,remark,false,false,0,false,false);
	}

	@Override
	public void onStateChanged(Object data, boolean hasDefaultTitle,
			boolean showFollow, boolean isFollowed, int itemState,
			boolean forceReload, boolean showNewContent) {
		item = (HotWord) data;
		
		// A word such as news is shown as #news#.
		tagView.setText("#" + item.word + "#");
		tagView.setTextColor(Color.BLACK);
		tagView.setVisibility(View.VISIBLE);
		
		ThemeManager themeManager = ThemeManager.getInstance(getContext());
		// The themed color replaces the black set just above. The row background is also reset on
		// every bind, with no check for a theme change.
		tagView.setTextColor(themeManager
				.getColor(R.color.hotword_text));
		
		setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
	}

}
